/*
 * Turns pinpad callbacks into the driver delegate's PIN result and error calls. A cancel becomes a
 * CANCEL result. A success becomes ENTERED with the PIN block and its KSN, or BYPASS when no PIN
 * block is present. An error becomes a delegate error whose text ends with the message looked up
 * for the pinpad code. Each callback reads driver.delegate when it fires, so it reaches whatever
 * delegate the driver holds at that moment.
 */
package com.landicorp.android.umsapi;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.dorsaza.api.listener.PinpadListener;

class PinInputListener extends PinpadListener {

    final NativeSwipeICCServiceDriver driver;

    PinInputListener(NativeSwipeICCServiceDriver driver, Context context) {
        super(context);
        this.driver = driver;
    }

    @Override
    protected void onCancel() {
        // On cancel, both the KSN and the PIN block are passed as null.
        driver.delegate.onReturnPINResult(UMSSwipeBasic.PINResult.CANCEL, null, null);
    }

    @Override
    protected void onError(int errorCode) {
        // 65281: PIN input timeout
        if(errorCode == 65281){
            driver.delegate.onError(UMSSwipeBasic.ErrorCode.TIMEOUT, "PIN输入失败, " + getPinErrorMessage(errorCode));
        }
        else {
            driver.delegate.onError(UMSSwipeBasic.ErrorCode.UNKNOWN, "PIN输入失败, " + getPinErrorMessage(errorCode));
        }
    }

    @Override
    protected void onSuccess(Bundle data) {
        // A missing PIN entry counts as bypass, whatever pinKsn holds. The KSN is read first but
        // is forwarded only when a PIN block exists.
        String pinBlock = data.getString("PIN");
        String pinKsn = data.getString("pinKsn");
        if(pinBlock == null) {
            driver.delegate.onReturnPINResult(UMSSwipeBasic.PINResult.BYPASS, null, null);
        } else {
            // The delegate takes the KSN before the PIN block, the reverse of the order in which
            // they are read.
            driver.delegate.onReturnPINResult(UMSSwipeBasic.PINResult.ENTERED, pinKsn, pinBlock);
        }
    }

    /**
     * 获取pin错误信息
     */
    public String getPinErrorMessage(int iRet) {
        // Codes without a case keep this generic text and are written to the debug log, so the
        // caller always gets a non-null string.
        String error_msg = "错误";
        // Mapped codes are 27, 32 to 39, 41 to 52, 54, 62 to 64 and 72 to 78, plus 65281 to 65283
        // for timeout, communication failure and unknown input errors. A gap such as 40 falls
        // through to the default.
        switch (iRet) {
        case 27:
            error_msg = "用户取消";
            break;
        case 32:
            error_msg = "用户指定名称的pinpad不存在";
            break;
        case 33:
            error_msg = "PINPAD调用失败，无效实参";
            break;
        case 34:
            error_msg = "空间不足";
            break;
        case 35:
            error_msg = "超时";
            break;
        case 36:
            error_msg = "通讯错误";
            break;
        case 37:
            error_msg = "当前PINPAD版本不支持该功能";
            break;
        case 38:
            error_msg = "PINPAD忙";
            break;
        case 39:
            error_msg = "无指定密钥";
            break;
        case 41:
            error_msg = "敏感服务认证错误";
            break;
        case 42:
            error_msg = "输入PIN 时，用户取消";
            break;
        case 43:
            error_msg = "无PIN";
            break;
        case 44:
            error_msg = "DUKPT计数器溢出";
            break;
        case 45:
            error_msg = "不可重复打开Pinpad设备";
            break;
        case 46:
            error_msg = "pinpad模块当前状态错误或当前状态不支持该调用";
            break;
        case 47:
            error_msg = "超出密钥的用途";
            break;
        case 48:
            error_msg = "密钥的用途错";
            break;
        case 49:
            error_msg = "无效的密钥句柄";
            break;
        case 50:
            error_msg = "该操作指定的密钥区不存在";
            break;
        case 51:
            error_msg = "指定的密钥区已经存在";
            break;
        case 52:
            error_msg = "待下载的密钥用途与用途模式不匹配";
            break;
        case 54:
            error_msg = "无法使用目标密钥区之外的密钥或同时引用了不同密钥区的密钥";
            break;
        case 62:
            error_msg = "没有权限访问Pinpad";
            break;
        case 63:
            error_msg = "没有权限访问该密钥区";
            break;
        case 64:
            error_msg = "该密钥区不兼容";
            break;
        case 72:
            error_msg = "PIN输入调用太频繁";
            break;
        case 73:
            error_msg = "当前密钥区的dukpt机构尚未初始化";
            break;
        case 74:
            error_msg = "当前操作和指定密钥系统不兼容，或者某操作中两个相关密钥系统不兼容";
            break;
        case 75:
            error_msg = "当前待载入的密文密钥的格式太简单";
            break;
        case 76:
            error_msg = "当前待载入的密钥和设备中已有的其他密钥重复，禁止下载";
            break;
        case 77:
            error_msg = "当前待载入的密文密钥的打包内容错误";
            break;
        case 78:
            error_msg = "调用磁道加密操作太频繁";
            break;
        case 65281:
            error_msg = "PIN输入超时";
            break;
        case 65282:
            error_msg = "PIN输入通讯异常";
            break;
        case 65283:
            error_msg = "未知的PIN输入错误";
            break;
        default:
            // Only codes that reach the default are logged, so unmapped codes stay visible while
            // the user sees the generic text.
            Log.d("pinpad module", " -------------------unkown - error ----------------------- " + iRet);
            break;
        }
        return error_msg;
    }
}
