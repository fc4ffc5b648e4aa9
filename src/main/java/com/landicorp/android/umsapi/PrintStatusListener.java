/*
 * Converts the printer's finish code into one of three print results for the driver's delegate.
 * Code 0 gives OK and 240 gives NO_PAPER. Every other code gives FAIL and also shows a text built
 * from the error table, so the user sees why printing stopped.
 */
package com.landicorp.android.umsapi;

import android.content.Context;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.dorsaza.api.listener.PrinterListener;

class PrintStatusListener extends PrinterListener {

    final NativeSwipeICCServiceDriver driver;

    PrintStatusListener(NativeSwipeICCServiceDriver driver, Context context) {
        super(context);
        this.driver = driver;
    }

    @Override
    protected void onFinish(int resultCode) {
        switch (resultCode) {
        case 0:
            driver.delegate.onReturnPrintInfoResult(UMSSwipeBasic.PrintInfoResult.OK);
            break;
        // The NO_PAPER branch shows no text, so the 240 description in the table is never
        // displayed from onFinish.
        case 240:
            driver.delegate.onReturnPrintInfoResult(UMSSwipeBasic.PrintInfoResult.NO_PAPER);
            break;
        // This branch does exactly what the default does. If either one is changed alone,
        // overheating will behave differently from other failures.
        case 243:
            driver.delegate.onReturnPrintInfoResult(UMSSwipeBasic.PrintInfoResult.FAIL);
            driver.delegate.onDisplayText("打印失败, " + getPrintErrorMessage(resultCode));
            break;
        default:
            driver.delegate.onReturnPrintInfoResult(UMSSwipeBasic.PrintInfoResult.FAIL);
            driver.delegate.onDisplayText("打印失败, " + getPrintErrorMessage(resultCode));
            break;
        }
    }

    /**
     * 获取错误码描述
     */
    String getPrintErrorMessage(int code) {
        // Codes outside the table, including 0, return this generic unknown-error text rather than
        // null.
        String error_msg = "未知错误";
        // Recognized codes lie between 224 and 252 with gaps. Any unlisted value in that range,
        // such as 226, also gets the generic text.
        switch (code) {
        case 224:
            error_msg = "打印头抬起*(自助热敏打印机特有返回值)";
            break;
        case 225:
            error_msg = "低压保护";
            break;
        case 227:
            error_msg = "低温保护或AD出错*(自助热敏打印机特有返回值)";
            break;
        case 230:
            error_msg = "打印机电源处于打开状态";
            break;
        case 238:
            error_msg = "卡纸";
            break;
        case 240:
            error_msg = "缺纸，不能打印";
            break;
        case 242:
            error_msg = "硬件错误";
            break;
        case 243:
            error_msg = "打印头过热";
            break;
        case 244:
            error_msg = "纸张将要用尽，还允许打印*(单步进针打特有返回值)";
            break;
        case 245:
            error_msg = "缓冲模式下所操作的位置超出范围";
            break;
        case 246:
            error_msg = "没有找到黑标";
            break;
        case 247:
            error_msg = "打印机处于忙状态";
            break;
        case 248:
            error_msg = "黑标探测器检测到黑色信号";
            break;
        case 251:
            error_msg = "打印机芯故障(过快或者过慢)";
            break;
        case 252:
            error_msg = "自动定位没有找到对齐位置,纸张回到原来位置";
            break;
        default:
            break;
        }
        return error_msg;
    }
}
