/*
 * Abstract base for the plugin's pages, each run as a Fragment inside a host activity that must
 * implement page switching, appearance, network and transaction interfaces. onAttach stores the
 * host under those four interfaces. Each of the four getters returns the stored one or, if it is
 * unset, reports an error and casts the activity again. Subclasses navigate, show dialogs, send
 * requests and return pay results through wrappers, and most of them log and swallow exceptions
 * instead of throwing. Each time the page becomes visible, through onResume or by being unhidden,
 * its entry in the page table sets the title, back button, header visibility and screen
 * orientation. buildTransactionBundle fills a TransactionInfo by function code and packs it into a
 * new bundle for the next page.
 */
package com.chinaums.dnyfrgm.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.chinaums.dnyfrgm.fw.FragmentPageBean;
import com.chinaums.dnyfrgm.fw.PageSwitchParam;
import com.chinaums.dnyfrgm.fw.PageSwitcherConst;
import com.chinaums.mposplugin.AppConfig;
import com.chinaums.mposplugin.AppearanceChanger;
import com.chinaums.mposplugin.Const;
import com.chinaums.mposplugin.ConfigManager;
import com.chinaums.mposplugin.ErrorReporter;
import com.chinaums.mposplugin.FragmentPageManager;
import com.chinaums.mposplugin.MposLog;
import com.chinaums.mposplugin.NetResponseListener;
import com.chinaums.mposplugin.NetRequestManager;
import com.chinaums.mposplugin.PageSwitcher;
import com.chinaums.mposplugin.R;
import com.chinaums.mposplugin.TransactionListener;
import com.chinaums.mposplugin.activity.UmsMposActivity;
import com.chinaums.mposplugin.app.MyApplication;
import com.chinaums.mposplugin.app.NetManager;
import com.chinaums.mposplugin.model.TransactionInfo;
import com.chinaums.mposplugin.net.base.BaseRequest;
import com.chinaums.mposplugin.net.base.BaseResponse;
import com.chinaums.mposplugin.util.MySlf4jLog;
import com.chinaums.umsswipe.drivers.UmsSwipeDriverFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 用来统一设置界面、切换、返回事件处理
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Static and keyed to BaseFragment, so log lines from every subclass come out under this one
     * logger name.
     */
    protected static final Logger log = LoggerFactory.getLogger(BaseFragment.class);

    /** 当前界面名称 */
    private String pageName;
    /** 上一界面传递的参数 */
    protected Bundle arguments;
    /** 父类activity */
    protected Activity activity;

    /** 页面相关argument可在此方法获取 */
    public void onPageArguments(Bundle arguments) {
    }

    /** 页面名称 */
    public String getPageName() {
        return pageName;
    }

    /**
     * refreshAppearance uses this name as the key into FragmentPageManager's page table. A name
     * with no entry makes that lookup fail, and the appearance update is skipped after logging.
     */
    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /**
     * Runs before onCreate and onActivityCreated, so the getters below normally find these fields
     * set. A host that lacks any one of the four interfaces makes its cast throw
     * ClassCastException, and the attach fails.
     */
    @Override
    public void onAttach(Activity activity) {
        MposLog.logDebug("Fragement=" + getPageName() + " onAttach");
        super.onAttach(activity);
        this.activity = activity;

        // 宿主activity需实现页面切换、外观、网络和交易接口
        pageSwitcher = (PageSwitcher) activity;
        appearanceChanger = (AppearanceChanger) activity;
        netManager = (NetRequestManager) activity;
        transactionListener = (TransactionListener) activity;
        // The null check runs right after the assignment, so it only shows whether the activity
        // handed in was null.
        MySlf4jLog.debug(log, getPageName() + "页面正常attach mActivity is null?=" + (this.activity == null));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        MposLog.logDebug("Fragement=" + getPageName() + " onCreate");
        super.onCreate(savedInstanceState);
        // Read here so subclass onCreate overrides that call super first already see the
        // arguments. They are read again in onActivityCreated.
        arguments = getArguments();
        if (getPageName() != null) {
            MposLog.logDebug("basefragment ====Fragment.onCreate====" + getPageName());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        MposLog.logDebug("Fragement=" + getPageName() + " onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // getView() returns null for a fragment that created no view, and that null is passed
        // straight to initView.
        initView(getView());

        // Refreshed only after initView, so initView itself sees the value captured in onCreate.
        arguments = getArguments();
    }

    /**
     * Switching pages by hide and show does not run onResume, so a page made visible that way
     * redoes its appearance here.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The driver log flag is only cleared here and never set back to true. It is cleared only
        // when the configured environment is none of the three listed ones; in those three it
        // keeps its current value.
        if (hidden == false) {
            /** 每次显示fragment时候，要判断调试ud打印字符串标志位 */
            if (!Const.Environment2.aarTest.equals(AppConfig.environment)
                    && !Const.Environment2.uat.equals(AppConfig.environment)
                    && !Const.Environment2.test.equals(AppConfig.environment)) {
                UmsSwipeDriverFactory.canPrintLog = false;
            }
            refreshAppearance();
        }
    }

    /**
     * Runs on every resume, so a page returned to after another was stacked above it applies its
     * own title, header and orientation again.
     */
    @Override
    public void onResume() {
        MposLog.logDebug("Fragement=" + getPageName() + " onResume");
        super.onResume();
        refreshAppearance();
    }

    // 初始化ui控件
    public abstract void initView(View v);


    private PageCallback pageListener;// 页面回调
    private int pageId;

    // 设置当前页面监听句柄
    public void setPageListener(PageCallback pageCallback) {
        this.pageListener = pageCallback;
    }

    // 设置id号
    public void setPageId(int id) {
        this.pageId = id;
    }

    // 用户按下实体按键
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // Both branches only log and return false. Subclasses override this to give a different
        // result for the keys they handle.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MySlf4jLog.debug(log, "用户按下了物理back键 keyCode=" + keyCode);
            return false;
        } else {
            MySlf4jLog.debug(log, "用户按下了物理键 keyCode=" + keyCode);
            return false;
        }
    }

    // 用户点左上角back或者点击了实体back(二者有一即可)
    public boolean handleBack() {
        // The default logs and returns false. Subclasses override it to handle the back action
        // themselves.
        MySlf4jLog.debug(log, "用户按下了左上角back键");
        return false;
    }

    /** 弹出界面 用户点左上角back或者点击了实体back 便利封装方法 */
    public void popPage() {
        // Both arguments are null, so gotoPage takes its pop branch.
        gotoPage(null, null);
    }

    /** 界面跳转跳转 */
    public final void gotoPage(String pageName, Bundle param) {
        // Unlike the open* methods, nothing here catches exceptions, so a failure inside the
        // switcher reaches the caller.
        PageSwitcher pageSwitcher = getPageSwitcher();
        if (pageSwitcher != null) {
            if (null == pageName) {
                pageSwitcher.popPage();
            } else if (hasPage(pageName)) {
                pageSwitcher.gotoPage(new PageSwitchParam(pageName, param));
            } else {
                pageSwitcher.popPage();
            }
        } else {
            MposLog.logDebug("basefragment pageSwitcher null");
        }

    }

    // 获取页面切换 控制器
    public PageSwitcher getPageSwitcher() {
        // Normally returns the switcher stored in onAttach. If that field is still null, the gap
        // is reported and the activity is cast again, which gives null when activity is null too.
        // gotoPage and hasPage check for that null; the open* methods rely on their catch blocks.
        PageSwitcher pageSwitcher = null;
        if (this.pageSwitcher != null) {
            pageSwitcher = this.pageSwitcher;
        } else {
            ErrorReporter
                    .report(new Exception("getSwitcher functionCode:" + UmsMposActivity.functionCode + " fragment=" + getPageName() + " mActivity="
                            + (this.pageSwitcher == null)));
            pageSwitcher = (PageSwitcher) activity;
        }
        return pageSwitcher;
    }

    /** 当前页面是否有目标页面,可以用来判断可以跳转的页面 */
    public boolean hasPage(String newPageName) {
        // Returns false for a null name or a missing switcher. Otherwise the switcher's findPage
        // answer decides.
        boolean existence = false;
        if (null == newPageName) {
            MposLog.logDebug("basefragment pageName is null");
        } else {
            PageSwitcher pageSwitcher = getPageSwitcher();
            if (pageSwitcher != null) {
                existence = pageSwitcher.findPage(newPageName);
            } else {
                MposLog.logDebug("basefragment pageSwitcher is null");
            }
        }

        return existence;
    }

    // 改变appearence抽象类 获取
    public AppearanceChanger getAppearanceChanger() {
        // Same fallback as getPageSwitcher: report the missing changer, then cast the activity,
        // which gives null if that is unset as well.
        AppearanceChanger appearanceChanger = null;
        if (this.appearanceChanger != null) {
            appearanceChanger = this.appearanceChanger;
        } else {
            ErrorReporter.report(new Exception("getAppearanceChanger functionCode:" + UmsMposActivity.functionCode + " fragment=" + getPageName()
                    + " mActivity=" + (this.appearanceChanger == null)));
            appearanceChanger = (AppearanceChanger) activity;
        }
        return appearanceChanger;
    }

    private AppearanceChanger appearanceChanger;

    // 下面封装pageswitcher方法
    /*******************************************************************************************************************************************************
     ************************************************************************ 处理界面跳转和回退 ***********************************
     ************************************************************************* Start ************************************************************************
     *******************************************************************************************************************************************************/

    private PageSwitcher pageSwitcher;// 页面切换器

    /**
     * The default only logs the request and result codes. Subclasses override it to act on them.
     */
    public void onPageResult(int requestCode, int resultCode, Intent data) {
        MposLog.logDebug("basefragment onFragmentResult from baseFragment：requestCode-" + requestCode + "  resultCode-" + resultCode);
    }

    // 打开下一个页面
    public final boolean openPageAndPopFront2(String pageName, Bundle arg, PageSwitcherConst.AnimType animIndex) {
        // 清理栈上其他页面，仅留当前的跳转界面
        boolean bo = false;
        // The switcher gets this fragment plus a param in replace mode built from animIndex. A
        // null name, a null switcher (NullPointerException) or any failure in the switcher ends in
        // false.
        if (null == pageName) {
            MposLog.logDebug("basefragment pageName is null");
        } else {
            try {
                bo = getPageSwitcher().openPageAndPopFront(this, new PageSwitchParam(pageName, arg, PageSwitchParam.toAnimArray(animIndex), true));
            } catch (Exception e) {
                MposLog.logDebug("openPageAndPopFront 失败 msg=" + e.getMessage());
                MySlf4jLog.error(log, e);
            }
        }
        return bo;
    }

    /**
     * 移除旧页面，并打开下一个页面
     *
     * @param pageName
     * @param parameters
     * @param setAnim
     *            跳转动画类型
     */
    public final Fragment openFragment(String pageName, Bundle parameters, PageSwitcherConst.AnimType setAnim) {
        // Always replaces the current page, because isReplace is fixed to true.
        return this.openPage2(pageName, parameters, PageSwitchParam.toAnimArray(setAnim), true);
    }
    /**
     * 打开下一个页面
     *
     * @param pageName
     * @param parameters
     * @param animArr
     *            跳转动画
     * @param isReplace
     *            是否移除旧页面
     */
    public final Fragment openPage2(String pageName, Bundle parameters, int[] animArr, boolean isReplace) {
        // Returns the fragment the switcher opened. It returns null when pageName is null or the
        // switcher call throws; the exception is logged and not rethrown.
        Fragment obj = null;

        if (null == pageName) {
            MposLog.logDebug("basefragment pageName is null");
        } else {
            try {
                obj = getPageSwitcher().openPage(new PageSwitchParam(pageName, parameters, animArr, isReplace));
            } catch (Exception e) {
                MposLog.logDebug("basefragment openPage 失败 msg=" + e.getMessage());
                MySlf4jLog.error(log, e);
            }
        }
        return obj;
    }

    /**
     * 打开界面封装方法
     *
     * @param pageName
     * @param arg3
     * @param animIndex
     * @param bo
     */
    public final Fragment openPageAnimated(String pageName, Bundle arg3, PageSwitcherConst.AnimType animIndex, boolean bo) {
        // Same as openFragment, except the caller chooses whether the old page is replaced.
        return this.openPage2(pageName, arg3, PageSwitchParam.toAnimArray(animIndex), bo);
    }

    /*******************************************************************************************************************************************************
     ************************************************************************ 处理界面跳转和回退 ***********************************
     ************************************************************************* END ************************************************************************
     *******************************************************************************************************************************************************/


    /** 网络请求模块 */
    private NetRequestManager netManager;
    /** 交易处理模块 */
    private TransactionListener transactionListener;


    /**
     * 获取当前标题名称
     */
    public abstract String getHeadTitle();

    /**
     * 在页面attach 的时候已经初始化过
     */
    public NetRequestManager getNetManager() {
        // Same fallback pattern as getPageSwitcher. It returns null only when both the field and
        // the activity are unset.
        NetRequestManager netRequestManager = null;
        if (this.netManager != null) {
            netRequestManager = this.netManager;
        } else {
            ErrorReporter.report(new Exception("getNetManager functionCode:" + UmsMposActivity.functionCode + " fragment=" + getPageName()
                    + " mActivity=" + (this.netManager == null)));
            netRequestManager = (NetRequestManager) activity;
        }
        return netRequestManager;
    }

    /**
     * 在页面attach 的时候已经初始化过
     */
    public TransactionListener getTransactionListener() {
        // The null this can return is what makes returnPayResult use its MyApplication path.
        TransactionListener transactionTask = null;
        if (this.transactionListener != null) {
            transactionTask = this.transactionListener;
        } else {
            ErrorReporter.report(new Exception("getTransactionListener functionCode:" + UmsMposActivity.functionCode + " fragment=" + getPageName()
                    + " mActivity=" + (this.transactionListener == null)));
            transactionTask = (TransactionListener) activity;
        }
        return transactionTask;
    }

    /**
     * 初始化tranInfo bundle参数
     *
     * @param params
     * @param transactionInfo
     * @param functionCode
     */
    protected Bundle buildTransactionBundle(Bundle params, TransactionInfo transactionInfo, int functionCode) {
        // A null transactionInfo gets a fresh object. A non-null one is changed in place, so the
        // caller's object also sees the new type, title and flags.
        if (null == transactionInfo) {
            transactionInfo = new TransactionInfo();
        }
        // 填充通用字段
        transactionInfo.transactionType = functionCode;
        int transactionType = transactionInfo.transactionType;
        // Only codes 1, 2, 3, 4 and 11 read from params, so params may be null for the other codes
        // but must be non-null for these. Example: code 3 copies orderId and saleSlipFavorite,
        // sets the reprint title and sets isReprint. Code 9 only sets the type and leaves the
        // title as it was.
        switch (transactionType) {
            // 消费
            case 1:
            case 2:
            case 11:
                transactionInfo.saleSlipFavorite = params.getString("saleSlipFavorite");
                transactionInfo.title = MyApplication.getStringResource(R.string.umsmpospi_mechant_aquire);
                break;
            // 补打 印
            case 3:
                transactionInfo.orderId = params.getString("orderId");
                transactionInfo.saleSlipFavorite = params.getString("saleSlipFavorite");
                transactionInfo.title = MyApplication.getStringResource(R.string.umsmpospi_resupply_voucher);
                transactionInfo.isReprint = true;
                break;
            // 撤消
            case 4:
                transactionInfo.saleSlipFavorite = params.getString("saleSlipFavorite");
                transactionInfo.title = MyApplication.getStringResource(R.string.umsmpospi_cancel_transaction);
                transactionInfo.isRevocation = true;
                break;
            // 预授权 .
            case 5:
                transactionInfo.title = MyApplication.getStringResource(R.string.umsmpospi_pre_auth);
                break;
            case 6:
                transactionInfo.title = MyApplication.getStringResource(R.string.umsmpospi_pre_auth_complete);
                break;
            case 7:
                transactionInfo.title = MyApplication.getStringResource(R.string.umsmpospi_pre_auth_cancel);
                break;
            case 8:
                transactionInfo.title = MyApplication.getStringResource(R.string.umsmpospi_pre_auth_fin_cancel);
                break;
            default:
                break;
        }

        // The result is a new bundle that holds only the TransactionInfo, under the same
        // "TransactionInfo" key that refreshAppearance reads from a page's arguments. Nothing else
        // from params is copied.
        Bundle retParams = new Bundle();
        retParams.putParcelable("TransactionInfo", transactionInfo);

        return retParams;
    }

    /**
     * 从页面中设置标题
     *
     * @param title
     *            标题
     */
    protected void setHeadTitle(String title) {
        try {
            AppearanceChanger tempAppearanceChanger = getAppearanceChanger();
            // A null or empty title falls back to the subclass's getHeadTitle(). refreshAppearance
            // passes "" to take that path.
            if (null != title && !"".equals(title)) {
                tempAppearanceChanger.setHeadTitle(title, getPageName());
            } else {
                tempAppearanceChanger.setHeadTitle(getHeadTitle(), getPageName());
            }
        } catch (Exception e) {
            MposLog.logDebug("basefragment setHeadTitleFromPage 失败 msg=" + e.getMessage());
            MySlf4jLog.error(log, e);
        }
    }

    // 显示 隐藏 标题栏
    private void setHeadVisible(boolean isShowHead) {
        // A null changer gives a NullPointerException here, which is logged and swallowed like any
        // other failure.
        try {
            AppearanceChanger tempAppearanceChanger = getAppearanceChanger();
            tempAppearanceChanger.showHeadOrNot(isShowHead, getPageName());
        } catch (Exception e) {
            MposLog.logDebug("basefragment setShowHead 失败 msg=" + e.getMessage());
            MySlf4jLog.error(log, e);
        }

    }

    /**
     * 修改页面方向
     *
     */
    private void applyOrientation(String orientation) {
        try {
            AppearanceChanger tempAppearanceChanger = getAppearanceChanger();
            // Only the exact strings "LANDSCAPE" and "PORTRAIT" change the orientation. A null or
            // any other value leaves the current orientation unchanged.
            if ("LANDSCAPE".equals(orientation)) {
                tempAppearanceChanger.changeOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, getPageName());
            } else if ("PORTRAIT".equals(orientation)) {
                tempAppearanceChanger.changeOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, getPageName());
            }
        } catch (Exception e) {
            MposLog.logDebug("basefragment freezeOrientation 失败 msg=" + e.getMessage());
            MySlf4jLog.error(log, e);
        }
    }


    /**
     * 返回支付结果
     *
     * @param responseParams
     */
    protected void returnPayResult(Bundle responseParams) {
        try {
            // The listener normally exists from onAttach. MyApplication.returnResult is used only
            // when both the listener field and the activity are unset.
            TransactionListener tempTransactionListener = getTransactionListener();

            if (tempTransactionListener != null) {
                tempTransactionListener.returnPayResult(responseParams);
            } else {
                MyApplication.returnResult(responseParams, activity);
            }
        } catch (Exception e) {
            // The stack trace is printed only outside production. The two log lines below are
            // written in every environment.
            if (!ConfigManager.isProductionEnv()) {
                e.printStackTrace();
            }
            MposLog.logDebug("basefragment returnPayResultFromPage 失败 msg=" + e.getLocalizedMessage());
            MySlf4jLog.error(log, e);
        }
    }

    /**
     * 提示确认框,并可以响应用户事件
     *
     * @param title
     * @param msg
     * @param yesStr
     * @param yesListener
     * @param noListener
     * @param noStr
     */
    public void showConfirmDialog2(String title, String msg, String yesStr, Runnable yesListener, Runnable noListener, String noStr) {
        // Every dialog and loading wrapper follows one rule: a missing changer or a call that
        // throws is logged and swallowed, so the caller gets no sign that nothing was shown. This
        // method runs neither Runnable itself; both go to the changer along with the texts.
        try {
            AppearanceChanger tempAppearanceChanger = getAppearanceChanger();
            tempAppearanceChanger.showConfirmDialog(title, msg, yesStr, yesListener, noListener, noStr);
        } catch (Exception e) {
            MposLog.logDebug("basefragment showConfirmDialogFromPage 失败 msg=" + e.getMessage());
            MySlf4jLog.error(log, e);
        }
    }

    /**
     * 提示进度条
     *
     * @param msg
     * @param isPassive
     * @param tag
     *            进度条tag
     */
    protected void showLoading2(String msg, boolean isPassive, String tag) {
        // msg, isPassive and tag reach the changer unchanged, and this method keeps no state of
        // its own.
        try {
            AppearanceChanger tempAppearanceChanger = getAppearanceChanger();
            tempAppearanceChanger.showLoading(msg, isPassive, tag);
        } catch (Exception e) {
            MposLog.logDebug("basefragment showLoadingFromPage 失败 msg=" + e.getMessage());
            MySlf4jLog.error(log, e);
        }
    }

    /**
     * 提示信息
     *
     * @param title
     * @param msg
     */
    protected void showHint2(String title, String msg) {
        // Title and message pass straight to the changer. A failure only leaves log lines.
        try {
            AppearanceChanger tempAppearanceChanger = getAppearanceChanger();
            tempAppearanceChanger.showHint(title, msg);
        } catch (Exception e) {
            MposLog.logDebug("basefragment showHintFromPage 失败 msg=" + e.getMessage());
            MySlf4jLog.error(log, e);
        }
    }

    /**
     * 设置是否允许点击左上角back
     *
     * @param isHeadBack
     */
    protected void enableHeadBack2(boolean isHeadBack, String strPageName) {
        try {
            AppearanceChanger tempAppearanceChanger = getAppearanceChanger();
            // The back-button state is keyed by this fragment's own name from getPageName().
            tempAppearanceChanger.enableHeadBack(isHeadBack, getPageName());
        } catch (Exception e) {
            MposLog.logDebug("basefragment enableHeadBackFromPage 失败 msg=" + e.getMessage());
            MySlf4jLog.error(log, e);
        }
    }


    /**
     * 发送请求
     *
     * @param req
     * @param timeout
     *            超时时间选择
     * @param clazz
     *            返回数据类型定义
     * @param isPassive
     *            是否被动（是否可以被用户取消）
     * @param callback
     *            回调函数
     */
    protected void requestServer(BaseRequest req, NetManager.TIMEOUT timeout, Class<? extends BaseResponse> clazz, boolean isPassive, NetResponseListener callback) {
        try {
            // Delegates to the host's request manager. An exception from getNetManager or from the
            // request call is logged and not rethrown.
            getNetManager().requestServer(req, timeout, clazz, isPassive, callback);
        } catch (Exception e) {
            MposLog.logDebug("basefragment requestServerFromPage 失败 msg=" + e.getMessage());
            MySlf4jLog.error(log, e);
        }
    }

    @Override
    public void onDetach() {
        MposLog.logDebug("Fragement=" + getPageName() + " onDetach");
        super.onDetach();
        // Only the activity reference is cleared. The four interface fields still hold the
        // detached host, so the getters keep returning it without taking their fallback.
        activity = null;
    }

    @Override
    public void onDestroyView() {
        MposLog.logDebug("Fragement=" + getPageName() + " onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        MposLog.logDebug("Fragement=" + getPageName() + " onDestroy");
        super.onDestroy();
    }

    /** 根据页面信息来修改表现形式 */
    private void refreshAppearance() {

        try {
            String pageName = this.getPageName();
            // The page-table entry for this name supplies the orientation and the header flag. A
            // missing entry, a null arguments bundle or a value of another type makes a step
            // throw, and the catch below skips the rest of the update.
            FragmentPageBean pageBean = (FragmentPageBean) FragmentPageManager.getInstance().getPages().get(pageName);
            String orientation = pageBean.getOrientation();
            TransactionInfo transactionInfo = (TransactionInfo) this.arguments.get("TransactionInfo");
            boolean isShowHead;
            // 补打印的电子凭证页面由交易信息决定是否显示标题栏
            if (null != transactionInfo && transactionInfo.isReprint && "page_electric_voucher".equals(this.getPageName())) {
                isShowHead = transactionInfo.isShowEVoucherPage;
            } else {
                isShowHead = pageBean.getHasHeader();
            }
            // The order is title, back button, header visibility, then orientation. Each helper
            // catches its own errors, so a failure in one does not stop the ones after it.
            this.setHeadTitle("");
            this.enableHeadBack2(true, this.getPageName());
            this.setHeadVisible(isShowHead);
            applyOrientation(orientation);
        } catch (Exception e) {
            MposLog.logDebug("basefragment changeActivityAppearance 失败 msg=" + e.getMessage());
            MySlf4jLog.error(log, e);
        }
    }

    /**
     * 页面回调
     */
    public interface PageCallback {

    }
}
