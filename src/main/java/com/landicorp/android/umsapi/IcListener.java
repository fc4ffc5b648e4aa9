/*
 * Bridges reader callbacks for the contact IC slot to the driver it is built with. Response bytes
 * go to the delegate as hex with their byte count, card data either schedules the driver's
 * resetTask for gas cards or starts an IcStartTask, and error codes become COMM_ERROR or UNKNOWN
 * reports. All three overrides act only through fields of the shared NativeSwipeICCServiceDriver.
 */
package com.landicorp.android.umsapi;

import android.content.Context;
import android.util.Log;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.landicorp.apdu.ByteUtil;
import com.landicorp.apdu.CardFrame;
import com.landicorp.apdu.FrameResultCode;

import java.util.Hashtable;
import java.util.Objects;

class IcListener extends com.dorsaza.api.listener.g {
    final NativeSwipeICCServiceDriver driver;

    IcListener(NativeSwipeICCServiceDriver nativeSwipeICCServiceDriver, Context context) {
        super(context);
        driver = nativeSwipeICCServiceDriver;
    }

    /**
     * Turns a numeric reader code into a Chinese message used in the error texts built here and in
     * IcStartTask; any unlisted code, including 0, falls to the generic unknown-error text.
     */
    String errorMessage(int code) {
        switch (code) {
            case 138:
                return "与外置读卡器通信错误";
            case 143:
                return "其他错误（系统错误等）";
            case 194:
                return "卡类型错误";
            case 226:
                return "读卡片回送数据错";
            case 227:
                return "未上电";
            case 230:
                return "需要再调用getResponse";
            case 231:
                return "SW1!=0X90或者SW2!=0X00";
            case 251:
                return "缺卡";
            default:
                return "未知错误";
        }
    }

    @Override
    protected void a(int type, byte[] response) {
        driver.delegate.onReturnApduResult(true, ByteUtil.toHexString(response), response.length);
    }

    @Override
    protected void a(Hashtable hashtable) {
        // The IC reader abort runs on every call, before the firstCheck gate, so a call with
        // firstCheck off still stops the reader but does nothing else.
        driver.abortCardReaderisIC();
        if (driver.firstCheck) {
            Log.d("icListener",
                    "------------------------icListener.onCardIn------------------------" + System.currentTimeMillis());
            driver.removeCallbacks();

            String userCardType = (String) hashtable.get("userCardType");
            boolean isGas = userCardType != null && userCardType.equals("gas");
            if (isGas) {
                if (((Integer) hashtable.get("result")).intValue() == 0) {
                    driver.icSlotName = (String) hashtable.get("cardPlot");
                    // A gas card keeps cardPlot as icSlotName and runs resetTask 300 ms later,
                    // without starting EMV.
                    driver.taskRunner.postDelayed(driver.resetTask, 300L);
                    return;
                }
                String response = CardFrame.buildResponse(FrameResultCode.ERROR, null, (Context) driver.delegate);
                // An error frame built with no data is 11 bytes, so halving the hex string's
                // length reports that byte count.
                driver.delegate.onReturnApduResult(false, response, response.length() / 2);
                return;
            }
            new IcStartTask(this, Objects.requireNonNull(driver.serviceManager)).startDefault();
        }
    }

    @Override
    protected void a(int type, int errorType) {
        // Pending driver callbacks are cleared before any report. errorType 1 prefixes a card data
        // exchange failure and 2 a card search failure, each followed by errorMessage(type); any
        // other errorType ignores type.
        driver.removeCallbacks();
        if (1 == errorType) {
            driver.delegate.onError(UMSSwipeBasic.ErrorCode.COMM_ERROR, "卡片数据交互失败, " + errorMessage(type));
        } else if (2 == errorType) {
            driver.delegate.onError(UMSSwipeBasic.ErrorCode.COMM_ERROR, "寻卡失败, " + errorMessage(type));
        } else {
            driver.delegate.onError(UMSSwipeBasic.ErrorCode.UNKNOWN, "寻卡失败，未知错误");
        }
    }
}
