/*
 * Bridges contactless reader callbacks to the driver. Response bytes are forwarded as hex. Card
 * data either schedules an activate task for gas cards, or schedules an EMV start task and reports
 * a QPASS check result for other cards. Error codes become delegate errors. Follow-up work is
 * posted on driver.taskRunner 300 ms out rather than run inline, and the driver's firstOperate
 * flag decides whether it is posted at all.
 */
package com.landicorp.android.umsapi;

import android.content.Context;
import android.util.Log;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.landicorp.apdu.ByteUtil;
import com.landicorp.apdu.CardFrame;
import com.landicorp.apdu.FrameResultCode;

import java.util.Hashtable;

class RfListener extends com.dorsaza.api.listener.q {
    final NativeSwipeICCServiceDriver driver;

    RfListener(NativeSwipeICCServiceDriver nativeSwipeICCServiceDriver, Context context) {
        super(context);
        driver = nativeSwipeICCServiceDriver;
    }

    /**
     * Maps RF reader codes, including values above 127 such as 139 and 231, to Chinese messages;
     * unlisted codes give the generic unknown-error text.
     */
    String errorMessage(int code) {
        switch (code) {
            case 1:
                return "射频卡模块复位失败";
            case 2:
                return "操作范围内无卡或者卡片未响应";
            case 3:
                return "数据CRC校验错误";
            case 4:
                return "卡片认证失败";
            case 5:
                return "数据奇偶校验错误";
            case 6:
                return "卡片回送数据内容错误";
            case 7:
                return "防冲突过程中数据错误";
            case 8:
                return "卡片未认证";
            case 9:
                return "卡片回送数据位数错误";
            case 10:
                return "卡片回送数据字节数错误";
            case 17:
                return "卡片回送数据溢出";
            case 18:
                return "数据帧错误";
            case 19:
                return "设备发送非法命令";
            case 20:
                return "多张卡片冲突";
            case 22:
                return "射频卡模块接口错误";
            case 23:
                return "存放回送数据的接收缓冲区溢出";
            case 24:
                return "对Mifare卡进行数值块操作时，数值块值错误";
            case 25:
                return "错误的卡类型";
            case 139:
                return "参数错误";
            case 143:
                return "其他错误（系统错误等）";
            case 162:
                return "通信错误";
            case 163:
                return "卡片返回数据不符合规范要求";
            case 164:
                return "感应区内多卡存在";
            case 165:
                return "感应区内无卡";
            case 166:
                return "卡在仍在感应区";
            case 167:
                return "超时无响应";
            case 179:
                return "Pro卡或者TypeB卡未激活";
            case 231:
                return "与MifarePro或者TypeB进行数据交换时，卡片回送状态字节SW1!= 0x90，SW2!=0x00。";
            default:
                return "未知错误";
        }
    }

    @Override
    protected void a(int type, byte[] response) {
        driver.delegate.onReturnApduResult(true, ByteUtil.toHexString(response), response.length);
    }

    @Override
    protected void a(int type, Hashtable hashtable) {
        Log.d("[NativeSwipeICCServiceDriver]", "------------------------rfListener.onCardIn------------------------");
        // Unlike the IC listener, this path has no firstCheck gate and does not clear driver
        // callbacks. The RF reader is aborted and statusCode set to "1" on every call, and a null
        // userCardType counts as non-gas.
        driver.abortCardReaderisRF();
        driver.statusCode = "1";
        String userCardType = (String) hashtable.get("userCardType");
        boolean isGas = userCardType != null && userCardType.equals("gas");
        if (isGas) {
            // result must be present as an Integer or unboxing throws. 0 means success here; any
            // other value sends an ERROR response frame with success false and its byte count.
            if (((Integer) hashtable.get("result")).intValue() == 0) {
                if (driver.firstOperate) {
                    driver.cardState = type;
                    // Only on the first operation: it stores type as cardState and runs
                    // rfCardCommandActivateTask 300 ms later.
                    driver.taskRunner.postDelayed(driver.rfCardCommandActivateTask, 300L);
                }
            } else {
                String response = CardFrame.buildResponse(FrameResultCode.ERROR, null, (Context) driver.delegate);
                driver.delegate.onReturnApduResult(false, response, response.length() / 2);
            }
        } else {
            if (driver.firstOperate) {
                // cardState is assigned before the task is posted, so it already holds this call's
                // type when the task runs 300 ms later.
                driver.cardState = type;
                driver.taskRunner.postDelayed(driver.rfCardEmvStartTask, 300L);
            }
            // Hashtable rejects null values, so deviceId and serialNo must be non-null here, or
            // put throws NullPointerException before QPASS is reported.
            Hashtable<String, String> checkResult = new Hashtable<>();
            checkResult.put("deviceId", driver.deviceId);
            checkResult.put("authData", driver.serialNo);
            Log.d("option", "deviceId   " + driver.deviceId + "----lastAuthData   " + driver.serialNo);
            // Reports QPASS with deviceId under "deviceId" and serialNo under "authData", whether
            // or not firstOperate is set.
            driver.delegate.onReturnCheckCardResult(UMSSwipeBasic.CheckCardResult.QPASS, checkResult);
        }
    }

    @Override
    protected void a(int type, int errorType) {
        Log.d("[NativeSwipeICCServiceDriver]", "------------------------rfListener.onError------------------------");
        // Callbacks are cleared first. errorType 1 and 2 give COMM_ERROR with a prefix and
        // errorMessage(type); anything else gives UNKNOWN without using type.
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
