/*
 * Runs a foreign-card payment end to end: UmsPayManager opens UmsMposActivity, the activity drives
 * NewlandMe30Pos, the driver talks to the Me30 reader model, and a local PayHost handles the
 * online messages. setUp starts the host and publishes its port through the "front.port" system
 * property. It then registers the reader under a Bluetooth address saved as the configured driver
 * and seeds the host with order 201612160001. Each test loads a card into the reader, calls pay(),
 * and checks either the signature page with payState "1" or the listener's failure response with
 * payState "0".
 */
package com.newland.umsswipe.impl;

import static com.chinaums.mposplugin.activity.PayPagesTest.showing;
import static com.chinaums.mposplugin.activity.PayPagesTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.chinaums.mposplugin.DeviceConfig;
import com.chinaums.mposplugin.R;
import com.chinaums.mposplugin.aar.IUmsPayListener;
import com.chinaums.mposplugin.aar.UmsPayManager;
import com.chinaums.mposplugin.activity.UmsMposActivity;
import com.chinaums.mposplugin.activity.fragment.ElectricSignatureMsgFragment;
import com.chinaums.mposplugin.activity.fragment.OrderConfirmFragment;
import com.newland.me.MESeriesDriver;
import com.newland.me.Me30;
import com.newland.me.TestCard;
import com.newland.mtype.common.NewlandMe30PosLanguage;
import com.newland.mtype.module.common.keyboard.KeyMode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import payhost.PayHost;

/** A foreign-card payment through the plug-in's pages, the ME30 driver, the stand-in ME30 and the payment host. */
@RunWith(RobolectricTestRunner.class)
public class NewlandMe30PosTest {
    private static final String ADDRESS = "00:11:22:33:44:55";
    private PayHost host;
    private Application app;
    private final Me30 me30 = new Me30();
    private final AtomicReference<Bundle> result = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        host = new PayHost();
        // Publishes the port the host actually bound, so the plug-in reaches this host.
        System.setProperty("front.port", String.valueOf(host.start(0)));
        System.setProperty("baidu.location", "31.230416,121.473701");
        app = RuntimeEnvironment.getApplication();
        UmsPayManager.getInstance().init(app);
        // Lets work that init posted to the main looper run before the payment starts.
        ShadowLooper.idleMainLooper();
        MESeriesDriver.READERS.put(ADDRESS, me30);
        // The saved address is the same key the reader model is registered under, so the driver
        // finds this reader.
        DeviceConfig.saveDriver(1, "ME30", ADDRESS);
        PayHost.Order order = new PayHost.Order();
        order.orderId = "201612160001";
        order.merOrderId = "M1";
        order.amount = 2500;
        // The seeded order's ID and amount match those in the payment request, so the host can
        // find the order and update its payState.
        host.orders.put(order.orderId, order);
        // the holder picks CNY on the reader's DCC screen
        me30.press(KeyMode.NUM_2);
    }

    @After
    public void tearDown() throws Exception {
        MESeriesDriver.READERS.clear();
        host.stop();
    }

    /** Asks for the foreign-card payment and confirms the order; the swipe page then drives the reader. */
    private UmsMposActivity pay() throws Exception {
        Bundle post = new Bundle();
        post.putString("ums_request", "{\"business_id\":\"ums.trade.foreign.card.acquire.wffbr8rg\","
                + "\"data\":{\"amount\":\"2500\",\"orderId\":\"201612160001\",\"merOrderId\":\"M1\"}}");
        assertTrue(UmsPayManager.getInstance().umspay(app, post, new IUmsPayListener() {
            @Override
            public void onReturnResult(Bundle b) {
                result.set(b);
            }
        }));
        // umspay only starts an activity, so the test takes that intent from the shadow
        // application and builds the activity itself.
        Intent intent = shadowOf(app).getNextStartedActivity();
        UmsMposActivity activity = Robolectric.buildActivity(UmsMposActivity.class, intent).setup().get();
        waitFor(showing(activity, OrderConfirmFragment.class));
        activity.findViewById(R.id.confirm).performClick();
        return activity;
    }

    /**
     * Reaching the signature page means the payment went through, and the host must have marked
     * the order paid with payState "1".
     */
    private PayHost.Order paidAndSigning(UmsMposActivity activity) throws Exception {
        waitFor(showing(activity, ElectricSignatureMsgFragment.class));
        PayHost.Order order = host.orders.get("201612160001");
        assertEquals("1", order.payState);
        return order;
    }

    /**
     * Waits for the listener's result Bundle, checks that the host left the order unpaid with
     * payState "0", and returns the ums_response text for the caller to inspect.
     */
    private String failure() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result.get() != null;
            }
        });
        assertEquals("0", host.orders.get("201612160001").payState);
        return result.get().getString("ums_response");
    }

    @Test
    public void chipCardPaysAndTheHostAnswerGoesBackToTheCard() throws Exception {
        me30.insert(TestCard.chipCard());
        me30.typedPin = "123456";
        PayHost.Order order = paidAndSigning(pay());
        // The host records a different saleType for each entry mode: "10" here for an inserted
        // chip card, "0" for a swipe and "11" for a tap.
        assertEquals("10", order.saleType);
        // the card's TC, made in the second GENERATE AC from the host's answer, reached the host
        assertTrue(order.tcIcData != null && order.tcIcData.length() > 0);
    }

    @Test
    public void swipedStripeCardPays() throws Exception {
        me30.swipe(TestCard.stripeCard());
        me30.typedPin = "654321";
        assertEquals("0", paidAndSigning(pay()).saleType);
    }

    @Test
    public void swipedChipCardIsSentToTheSlot() throws Exception {
        // The chip card is swiped rather than inserted, so the payment fails with the plug-in's
        // message to use the card slot, and no PIN is set.
        me30.swipe(TestCard.chipCard());
        pay();
        assertTrue(failure().contains(app.getString(R.string.umsmpospi_ICCNoDown)));
    }

    @Test
    public void tappedCardPays() throws Exception {
        me30.tap(TestCard.chipCard());
        me30.typedPin = "123456";
        assertEquals("11", paidAndSigning(pay()).saleType);
    }

    @Test
    public void wrongPinEndsWithTheDriversPinError() throws Exception {
        me30.insert(TestCard.chipCard());
        me30.typedPin = "111111";
        pay();
        String response = failure();
        assertTrue(response, response.contains(NewlandMe30PosLanguage.ERR_PIN_INPUT_FAIL.toString()));
        // The failed PIN stops the payment before any transaction certificate reaches the host.
        assertNull(host.orders.get("201612160001").tcIcData);
    }

    @Test
    public void cardPulledOutEndsTheTransaction() throws Exception {
        TestCard card = TestCard.chipCard();
        // The card is set to be pulled out partway through, and the failure must carry sub_code
        // SC_300404.
        card.pulledOutAt = 0xAE;
        me30.insert(card);
        me30.typedPin = "123456";
        pay();
        assertTrue(failure().contains("\"sub_code\":\"SC_300404\""));
    }
}
