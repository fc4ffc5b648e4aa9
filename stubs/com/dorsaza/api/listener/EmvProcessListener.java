// Stand-in for the Landi device service SDK's EMV process listener.
package com.dorsaza.api.listener;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Hashtable;

public abstract class EmvProcessListener extends BaseSwipeListener {
    protected EmvProcessListener(Context context) {
        super(context);
    }

    @Override
    protected void onEvent(String event, Intent data) {
        switch (event) {
            case "cardData":
                onCardDataRead(data.getBundleExtra("data"));
                break;
            case "selectApp":
                onRequestSelectApplication(data.getStringArrayListExtra("data"), data.getBooleanExtra("first", true));
                break;
            case "offlineInquiry":
                onOfflineInquiry((Hashtable) data.getSerializableExtra("data"));
                break;
            case "online":
                onRequestOnline((Intent) data.getParcelableExtra("data"));
                break;
            case "approved":
                onTransactionApproved((Intent) data.getParcelableExtra("data"));
                break;
            case "failed":
                onTransactionFailed(data.getIntExtra("code", 0), (Intent) data.getParcelableExtra("data"));
                break;
            case "canceled":
                onTransactionCanceled();
                break;
            case "terminated":
                onTransactionTerminated();
                break;
            case "processResult":
                onProcessResult(data.getBooleanExtra("online", false), data.getIntExtra("code", 0));
                break;
            default:
                break;
        }
    }

    protected abstract void onTransactionTerminated();

    protected abstract void onCardDataRead(Bundle data);

    protected abstract void onRequestSelectApplication(ArrayList list, boolean isFirstSelect);

    protected abstract void onProcessResult(boolean isOnline, int result);

    protected abstract void onOfflineInquiry(Hashtable data);

    protected abstract void onRequestOnline(Intent data);

    protected abstract void onTransactionCanceled();

    protected abstract void onTransactionApproved(Intent data);

    protected abstract void onTransactionFailed(int code, Intent data);
}
