/*
 * Runs one chip-card purchase end to end. It starts a local payment host on a free port,
 * initialises the plug-in, and selects the driver over the bound UposService. The test then drives
 * the plug-in's pages: order confirmation, the driver's confirmation dialog and the signature
 * page. Finally it checks what the host recorded for the order. The host is stopped after each
 * test.
 */
package com.chinaums.xgdswipe;

import static com.chinaums.mposplugin.activity.PayPagesTest.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.chinaums.mposplugin.DeviceConfig;
import com.chinaums.mposplugin.R;
import com.chinaums.mposplugin.aar.UmsPayManager;
import com.chinaums.mposplugin.activity.UmsMposActivity;
import com.chinaums.mposplugin.activity.fragment.ElectricSignatureMsgFragment;
import com.chinaums.mposplugin.activity.fragment.OrderConfirmFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import payhost.PayHost;
import unnamed.UposService;

/** A card payment through the plug-in's pages, the XGD driver, the stand-in UPOS service and the payment host. */
@RunWith(RobolectricTestRunner.class)
public class XgdPaymentTest {
    private PayHost host;

    @After
    public void tearDown() throws Exception {
        // host is assigned inside the test, so a failure before that line leaves it null here.
        host.stop();
    }

    @Test
    public void insertedCardPaysAtTheHost() throws Exception {
        host = new PayHost();
        // Port 0 lets the system choose a free port; the port actually bound is passed to the
        // plug-in through this property.
        System.setProperty("front.port", String.valueOf(host.start(0)));
        System.setProperty("baidu.location", "31.230416,121.473701");
        Application app = RuntimeEnvironment.getApplication();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100));
        UmsPayManager.getInstance().init(app);
        ShadowLooper.idleMainLooper();
        // Binding after init lets the driver the payment creates, with the singleton cleared, bind
        // to this service.
        UposService upos = XgdDriverTest.bindUpos();
        DeviceConfig.saveDriver(3, "UPOS", "");
        PayHost.Order order = new PayHost.Order();
        order.orderId = "201612160001000001";
        order.merOrderId = "M1";
        order.amount = 2500;
        // The host knows the order under the same orderId that the request carries.
        host.orders.put(order.orderId, order);
        upos.present("IC");

        Bundle post = new Bundle();
        post.putString("ums_request", "{\"business_id\":\"ums.trade.foreign.card.acquire.wffbr8rg\","
                + "\"data\":{\"amount\":\"2500\",\"orderId\":\"201612160001000001\",\"merOrderId\":\"M1\"}}");
        assertTrue(UmsPayManager.getInstance().umspay(app, post, b -> { }));
        // umspay does not show the pages itself; it starts an activity, which is taken from the
        // shadow and built here.
        Intent intent = shadowOf(app).getNextStartedActivity();
        UmsMposActivity activity = Robolectric.buildActivity(UmsMposActivity.class, intent).setup().get();
        XgdDriverTest.waitFor(showing(activity, OrderConfirmFragment.class));
        activity.findViewById(R.id.confirm).performClick();
        // the driver asks the holder to confirm amount and card number before the PIN
        XgdDriverTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString().contains(upos.pan));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        XgdDriverTest.waitFor(showing(activity, ElectricSignatureMsgFragment.class));
        // Both values are recorded by the host for the order once the payment has gone through.
        assertEquals("1", order.payState);
        assertEquals("10", order.saleType);
        // the card's TC, made after the host's answer went back to the card, reached the host
        assertTrue(order.tcIcData != null && order.tcIcData.length() > 0);
    }
}
