package com.landicorp.android.umsapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.landicorp.android.umsapi.device.CardMode;
import com.dorsaza.api.listener.BaseLoginListener;

import java.util.Hashtable;

/**
 * Listens to the magnetic reader from login to logout: a swiped card stops the other searches and
 * is reported as MCR with its track data, the device id and the authentication data.
 */
class LoginListener extends BaseLoginListener {
    final NativeSwipeICCServiceDriver driver;

    LoginListener(NativeSwipeICCServiceDriver driver, Context context) {
        super(context, "MAG");
        this.driver = driver;
    }

    @Override
    protected void onEvent(String event, Intent data) {
        if ("swiped".equals(event)) {
            driver.abortCardReaderisMag();
            driver.removeCallbacks();
            driver.cardSlot = CardMode.CARD_SWIPE;
            Bundle card = data.getBundleExtra("data");
            Hashtable<String, String> tags = new Hashtable<>();
            for (String key : card.keySet()) {
                tags.put(key, card.getString(key));
            }
            driver.deviceId = card.getString("deviceId");
            tags.put("authData", driver.serialNo);
            driver.delegate.onReturnCheckCardResult(UMSSwipeBasic.CheckCardResult.MCR, tags);
        }
    }
}
