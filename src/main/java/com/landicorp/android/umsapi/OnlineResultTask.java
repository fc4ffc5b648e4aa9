/*
 * Feeds the host's online response back into the EMV flow and turns the outcome into a transaction
 * result for the driver's delegate. Each extras entry is copied into an Intent as a string extra,
 * and that Intent is handed to the driver's emvHandler.finishOnline. When finishOnline returns
 * true, the same Intent is read back for an integer result and a fixed set of optional string
 * fields, which are forwarded in a Hashtable. A false return reports an UNKNOWN error with a fixed
 * message.
 */
package com.landicorp.android.umsapi;

import android.content.Intent;
import android.os.RemoteException;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.landicorp.android.umsapi.device.DeviceServiceConnector;
import com.landicorp.android.umsapi.device.DeviceTask;
import com.dorsaza.api.aidl.DeviceService;

import java.util.Hashtable;
import java.util.Map;

class OnlineResultTask
extends DeviceTask {
    final NativeSwipeICCServiceDriver driver;
    /**
     * A raw table whose keys and values must all be Strings, because the copy loop casts both and
     * a non-String throws ClassCastException.
     */
    private final Hashtable extras;

    OnlineResultTask(NativeSwipeICCServiceDriver driver, DeviceServiceConnector connector, Hashtable extras) {
        super(connector);
        this.driver = driver;
        this.extras = extras;
    }

    @Override
    protected void execute(DeviceService deviceService) throws RemoteException {
        Intent intent = new Intent();
        // A null table still calls finishOnline, with an Intent that has no extras.
        if (this.extras != null) {
            for (Object entry : this.extras.entrySet()) {
                intent.putExtra((String) ((Map.Entry) entry).getKey(), (String) ((Map.Entry) entry).getValue());
            }
        }
        if (this.driver.emvHandler.finishOnline(intent)) {
            Hashtable<String, String> hashtable = new Hashtable<String, String>();
            // A missing result reads as -1, which falls through to TERMINATED.
            int result = intent.getIntExtra("result", -1);
            // Only keys present on the returned Intent are copied, so the map sent to the delegate
            // may be empty.
            if (intent.hasExtra("orderId")) {
                hashtable.put("orderId", intent.getStringExtra("orderId"));
            }
            if (intent.hasExtra("pbocKsn")) {
                hashtable.put("pbocKsn", intent.getStringExtra("pbocKsn"));
            }
            if (intent.hasExtra("scriptData")) {
                hashtable.put("scriptData", intent.getStringExtra("scriptData"));
            }
            if (intent.hasExtra("tcData")) {
                hashtable.put("tcData", intent.getStringExtra("tcData"));
            }
            if (intent.hasExtra("reversalData")) {
                hashtable.put("reversalData", intent.getStringExtra("reversalData"));
            }
            if (intent.hasExtra("mark")) {
                hashtable.put("mark", intent.getStringExtra("mark"));
            }
            if (intent.hasExtra("cardBalance")) {
                hashtable.put("cardBalance", intent.getStringExtra("cardBalance"));
            }
            // 1 = declined, 0 = approved, anything else terminates the transaction
            if (result == 1) {
                this.driver.delegate.onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, hashtable);
            } else if (result == 0) {
                this.driver.delegate.onReturnTransactionResult(UMSSwipeBasic.TransactionResult.APPROVED, hashtable);
            } else {
                this.driver.delegate.onReturnTransactionResult(UMSSwipeBasic.TransactionResult.TERMINATED, hashtable);
            }
        } else {
            this.driver.delegate.onError(UMSSwipeBasic.ErrorCode.UNKNOWN, "\u4ea4\u6613\u5931\u8d25");
        }
    }
}
