/*
 * Adapts callbacks from an EMV card-reading process into calls on a driver's delegate, turning
 * bundles and intents into string tables keyed by field name. A card read reports the card kind,
 * then the PAN, and for one transaction type an immediate approval. Terminal outcomes map to
 * terminated, canceled, approved or error results. The listener reads and writes fields on the
 * shared driver (device id, card slot, transaction type, a static confirmation flag), so the
 * driver's slot, serial number and transaction type must be set before the process starts. A
 * separate helper maps numeric result codes to fixed messages.
 */
package com.landicorp.android.umsapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.landicorp.android.umsapi.device.CardMode;
import com.dorsaza.api.listener.EmvProcessListener;

import java.util.ArrayList;
import java.util.Hashtable;

class SwipeCallbackListener extends EmvProcessListener {
    /**
     * Driver whose delegate receives every result; it also holds per-transaction state that this
     * listener both reads and updates.
     */
    final NativeSwipeICCServiceDriver driver;

    SwipeCallbackListener(NativeSwipeICCServiceDriver driver, Context context) {
        super(context);
        this.driver = driver;
    }

    @Override
    protected void onTransactionTerminated() {
        // Terminations carry an empty table, so receivers get no card fields with this result.
        driver.delegate.onReturnTransactionResult(UMSSwipeBasic.TransactionResult.TERMINATED, new Hashtable());
    }

    @Override
    protected void onCardDataRead(Bundle bundle) {

        // Hashtable rejects null values, so each bundle key copied straight across (trackKsn, PAN,
        // expiryDate, serviceCode, encTrack2Ex, deviceId) must be present, or put throws
        // NullPointerException and no result is reported.
        Hashtable<String, String> decodeData = new Hashtable<>();
        decodeData.put("trackKsn", bundle.getString("trackKsn"));
        decodeData.put("PAN", bundle.getString("PAN"));
        decodeData.put("expiryDate", bundle.getString("expiryDate"));
        decodeData.put("serviceCode", bundle.getString("serviceCode"));
        decodeData.put("encTrack2Ex", bundle.getString("encTrack2Ex"));

        // The device id is kept on the driver here and read again by the log line below.
        driver.deviceId = bundle.getString("deviceId");
        decodeData.put("deviceId", driver.deviceId);
        // The driver's serial number is passed under the authData key and likewise must not be
        // null.
        decodeData.put("authData", driver.serialNo);

        String markPAN = bundle.getString("mark");
        String cardBalance = bundle.getString("cardBalance");
        // Optional fields fall back to an empty string, so a missing mark or balance still yields
        // a usable table.
        decodeData.put("mark", markPAN == null ? "" : markPAN);
        decodeData.put("cardBalance", cardBalance == null ? "" : cardBalance);

        // Any slot other than contact insertion, such as a contactless read, raises a static flag
        // on the driver class; it is never cleared here.
        if (driver.cardSlot != CardMode.CARD_INSERT) {
            NativeSwipeICCServiceDriver.pendingConfirm = true;
        }

        Log.d("option", driver.deviceId + "--deviceId----lastAuthData---" + driver.serialNo);

        // Receivers see a fixed order: first the card kind and data, then the PAN alone, then an
        // approval carrying the same table, but only when the transaction type is 12.
        driver.delegate.onReturnCheckCardResult(driver.cardSlot == CardMode.CARD_INSERT ? UMSSwipeBasic.CheckCardResult.ICC : UMSSwipeBasic.CheckCardResult.QPASS, decodeData);
        driver.delegate.onReturnPAN(bundle.getString("PAN"));
        if (driver.transType == 12) {
            Log.d("option", "appPbocTransType:" + driver.transType + "send onReturnTransactionResult");
            driver.delegate.onReturnTransactionResult(UMSSwipeBasic.TransactionResult.APPROVED, decodeData);
        }
    }

    @Override
    protected void onRequestSelectApplication(ArrayList list, boolean isFirstSelect) {
        // The isFirstSelect flag is dropped; the delegate only gets the candidate list.
        driver.delegate.onRequestSelectApplication(list);
    }

    @Override
    protected void onProcessResult(final boolean isOnline, final int errorCode) {
    }

    @Override
    protected void onOfflineInquiry(Hashtable batchData) {
        driver.delegate.onReturnOfflineInquiry(batchData);
    }

    @Override
    protected void onRequestOnline(Intent onlineMsg) {
        // Online requests go to the driver rather than straight to the delegate, so the driver
        // handles the online step.
        driver.notifyOnlineRequest(onlineMsg);
    }

    @Override
    protected void onTransactionCanceled() {
        driver.delegate.onReturnTransactionResult(UMSSwipeBasic.TransactionResult.CANCEL, new Hashtable());
    }

    @Override
    protected void onTransactionApproved(Intent data) {
        // Approved results always carry orderId, pbocKsn and tcData; Hashtable.put throws on null,
        // so these extras must be present in the intent.
        Hashtable<String, String> behavior = new Hashtable<>();
        behavior.put("orderId", data.getStringExtra("orderId"));
        behavior.put("pbocKsn", data.getStringExtra("pbocKsn"));
        behavior.put("tcData", data.getStringExtra("tcData"));
        // mark and cardBalance appear only when the intent carries them, unlike card reads, which
        // always include them, possibly empty.
        if (data.hasExtra("mark")) {
            behavior.put("mark", data.getStringExtra("mark"));
        }

        if (data.hasExtra("cardBalance")) {
            behavior.put("cardBalance", data.getStringExtra("cardBalance"));
        }

        driver.delegate.onReturnTransactionResult(UMSSwipeBasic.TransactionResult.APPROVED, behavior);
    }

    @Override
    protected void onTransactionFailed(int requestCode, Intent data) {
        // Codes 1 and 64258 go to the driver's AAC handling, 65286 reports a non-ICC card, 251
        // reports a fixed error text, and every other code aborts the EMV process before reporting
        // a read error.
        switch (requestCode) {
            case 1:
            case 64258:
                driver.notifyAAC(data);
                break;
            case 65286:
                driver.delegate.onReturnCheckCardResult(UMSSwipeBasic.CheckCardResult.NOT_ICC, new Hashtable());
                break;
            case 251:
                driver.delegate.onError(UMSSwipeBasic.ErrorCode.UNKNOWN, "卡已拔出");
                break;
            default:
                // A RemoteException from the abort is only logged, so the delegate still receives
                // the error even if the abort failed.
                try {
                    driver.emvHandler.abortProcess();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                driver.delegate.onError(UMSSwipeBasic.ErrorCode.UNKNOWN, "读卡错误");
        }
    }

    /**
     * Returns a fixed message for known result codes; any other code becomes uppercase hex with at
     * least two digits, e.g. 10 gives "0A" and 300 gives "12C".
     */
    String getResultMessage(int result) {
        String m = "";
        switch (result) {
            case 0:
                m = "行为分析结果，交易批准(脱机)";
                break;
            case 1:
                m = "行为分析结果，交易拒绝";
                break;
            case 2:
                m = "行为分析结果，请求联机";
                break;
            case 64257:
                m = "qPBOC交易结果，请求联机";
                break;
            case 64258:
                m = "qPBOC交易结果，交易拒绝";
                break;
            case 64259:
                m = "qPBOC交易结果，交易失败";
                break;
            case 64260:
                m = "qPBOC交易结果，交易批准";
                break;
            case 64261:
                m = "qPBOC交易结果，转接触卡";
                break;
            case 64262:
                m = "qPBOC交易结果，无应用(可转UP Card)";
                break;
            case 64263:
                m = "qPBOC交易结果，该卡非TYPE B/PRO卡";
                break;
            case 64769:
                m = "脚本未执行";
                break;
            case 64770:
                m = "脚本执行失败";
                break;
            case 64771:
                m = "联机失败，脱机成功";
                break;
            case 64772:
                m = "联机失败，未下送脚本";
                break;
            case 64773:
                m = "联机失败，脚本超过1个";
                break;
            case 65281:
                m = "FALLBACK";
                break;
            case 65282:
                m = "交易失败，其它错误";
                break;
            case 65283:
                m = "交易失败，脱机数据认证异常";
                break;
            case 65284:
                m = "交易失败，应用被锁";
                break;
            case 65285:
                m = "交易失败，非电子现金卡(该交易被设置为仅支持电子现金)";
                break;
            case 65286:
                m = "交易失败，该交易不支持电子现金卡";
                break;
            case 65287:
                m = "交易失败，如果是纯电子现金卡交易，消费金额必须在限额以内";
                break;
            case 65288:
                m = "交易失败，参数设置错误(9F7A参数)";
                break;
            case 65289:
                m = "交易失败，主帐号与二磁道不符";
                break;
            case 65290:
                m = "交易失败，持卡人认证失败";
                break;
            case 65291:
                m = "交易失败，纯电子现金卡被拒绝交易";
                break;
            case 65292:
                m = "交易失败，余额不足";
                break;
            case 65293:
                m = "交易失败，交易金额超过非接限额检查";
                break;
            case 65294:
                m = "交易失败，卡BIN检查失败";
                break;
            case 65295:
                m = "交易失败，卡被锁";
                break;
            case 65296:
                m = "交易失败，多卡冲突";
                break;
            case 65297:
                m = "确认卡号、应用列表选择时用户取消";
                break;
            // Negative codes format as their 32-bit two's complement, so -1 gives "FFFFFFFF".
            default:
                m = String.format("%02X", result);
        }
        return m;
    }

}
