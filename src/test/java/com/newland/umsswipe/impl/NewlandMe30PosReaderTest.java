/*
 * Drives the NewlandMe30Pos driver directly against the Me30 reader model, without the payment
 * pages. setUp registers the model under "usb", attaches a delegate that files each callback's
 * payload in a shared map under a fixed key, and waits for the connection. Each test then calls
 * one driver operation and uses await to take the matching entry out of the map. The tests cover
 * device info, CA key update, authentication, firmware upgrade, the DCC screen, offline payment
 * journaling and reversal of an online payment the host never answered.
 */
package com.newland.umsswipe.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.drivers.UMSSwipeDelegateAdaptor;
import com.newland.me.MESeriesDriver;
import com.newland.me.Me30;
import com.newland.me.TestCard;
import com.newland.mtype.module.common.keyboard.KeyMode;
import com.newland.mtype.util.ISOUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The ME30 driver's own calls, against the stand-in ME30. */
@RunWith(RobolectricTestRunner.class)
public class NewlandMe30PosReaderTest {
    private final Me30 me30 = new Me30();
    /**
     * A concurrent map, because delegate callbacks may write from driver threads while the test
     * thread polls and removes entries.
     */
    private final Map<String, Object> got = new ConcurrentHashMap<>();
    private NewlandMe30Pos driver;

    @Before
    public void setUp() throws Exception {
        // The reader model is registered under "usb", the key used with the USB_CABLE mode below,
        // and tearDown clears the registry between tests.
        MESeriesDriver.READERS.put("usb", me30);
        driver = new NewlandMe30Pos(RuntimeEnvironment.getApplication(), UMSSwipeBasic.ConnectionMode.USB_CABLE);
        driver.setUMSSwipeDelegate(new UMSSwipeDelegateAdaptor() {
            @Override
            public void onDeviceConnected() {
                got.put("connected", true);
            }

            @Override
            public void onReturnDeviceInfo(Hashtable<String, String> data) {
                got.put("info", data);
            }

            @Override
            public void onReturnAuthenticateDeviceResult(String result, String data) {
                got.put("auth", result + "/" + data);
            }

            @Override
            public void onReturnUpdateRIDResult(boolean success) {
                got.put("rid", success);
            }

            @Override
            public void onReturnUpgradeFirmwareProgress(UMSSwipeBasic.UpgradeFirmwareInfo info, String progress) {
                if (info == UMSSwipeBasic.UpgradeFirmwareInfo.FINISHED || info == UMSSwipeBasic.UpgradeFirmwareInfo.FAILED) {
                    // Only FINISHED and FAILED are recorded, so intermediate progress reports
                    // cannot end the wait early.
                    got.put("firmware", info + " " + progress);
                }
            }

            @Override
            public void onReturnCheckCardResult(UMSSwipeBasic.CheckCardResult result, Hashtable<String, String> data) {
                got.put("card", result);
            }

            @Override
            public void onRequestOnlineProcess(Hashtable<String, String> data) {
                got.put("online", data);
            }

            @Override
            public void onReturnTransactionResult(UMSSwipeBasic.TransactionResult result, Hashtable<String, String> data) {
                // Keyed by the result's enum name, for example OFFLINE_ACCEPTED or TERMINATED, so
                // tests can wait for one specific outcome.
                got.put(result.name(), data);
            }

            @Override
            public void onReturnGetOfflineTransactionsResult(int count, ArrayList<Hashtable<String, String>> list) {
                got.put("journal", list);
            }
        });
        driver.startBluetooth("ME30", "");
        // Every test starts from a connected driver, and setUp fails if onDeviceConnected never
        // fires.
        await("connected");
    }

    @After
    public void tearDown() {
        MESeriesDriver.READERS.clear();
    }

    @SuppressWarnings("unchecked")
    private <T> T await(String key) throws Exception {
        // Waits up to 6000 × 5 ms, about 30 s, idling the main looper each pass. Removing the
        // entry lets a later await on the same key, such as the second "journal", wait for a fresh
        // callback rather than return the old one.
        for (int i = 0; i < 6000 && !got.containsKey(key); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        assertTrue("no " + key + " in " + got.keySet(), got.containsKey(key));
        return (T) got.remove(key);
    }

    /**
     * Sends a card check with fixed random and time fields, and with the caller's order ID and
     * amount, which is in minor units ("1500" debits 1500 from a balance of 10000).
     */
    private void checkCard(UMSSwipeBasic.PbocOption option, String orderId, String amount) {
        Hashtable<String, String> params = new Hashtable<>();
        params.put("orderId", orderId);
        params.put("trackRandom", "261216093000");
        params.put("authRandom", "2612160930000000");
        params.put("amount", amount);
        params.put("terminalTime", "20261216093000");
        params.put("identifier", "03");
        driver.checkCard(option, UMSSwipeBasic.TransactionType.GOODS, params);
    }

    @Test
    public void readerInfoKeysAndFirmware() throws Exception {
        driver.getDeviceInfo();
        Hashtable<String, String> info = await("info");
        assertEquals("0030", info.get("model"));
        assertEquals("0001", info.get("manufacturer"));
        assertEquals("4", info.get("batteryLevel"));
        assertEquals("true", info.get("isSupportedIC"));
        assertEquals("false", info.get("isSupportedPrinter"));
        assertEquals("false", info.get("isRIDLoaded"));

        driver.updateRID(UMSSwipeBasic.Operation.ADD, "9F0605A0000003339F220101DF0208C1D2E3F4A5B6C7D8DF040301000"
                + "1DF031400112233445566778899AABBCCDDEEFF00112233DF05083230333031323331DF060101DF070101");
        assertEquals(true, await("rid"));
        // The RID string sent above must be stored as the reader's first CA key entry.
        assertEquals("A00000033301", me30.caKeys.get(0));

        driver.authenticateDevice("2612160930000000");
        // The result is a 16-character uppercase hex value joined by "/" to the reader's CSN.
        // Stripping that prefix from, say, "0123456789ABCDEF/<csn>" leaves "/<csn>".
        assertEquals("/" + me30.csn, ((String) await("auth")).replaceAll("^[0-9A-F]{16}", ""));

        driver.upgradeFirmware(new byte[2500]);
        assertEquals("FINISHED 100", await("firmware"));
        // The reader reports its version from the image size, so a 2500-byte image yields
        // ME30-2500.
        assertEquals("ME30-2500", me30.firmwareVersion);
    }

    @Test
    public void dccScreenShowsTheForeignAmount() throws Exception {
        Hashtable<String, String> info = new Hashtable<>();
        info.put("disclosure", "DCC");
        info.put("amountForeignCurrency", "1234");
        info.put("foreignCurrencyCode", "USD");
        info.put("amountCny", "8800");
        info.put("rate", "7.13");
        info.put("markup", "3.50");
        // A key is queued before the screen is shown, so the reader's DCC prompt has an answer.
        me30.press(KeyMode.NUM_2);
        driver.showConfirmDCCAgreement(info);
        // The amount "1234" with two decimal places must appear as 12.34 next to the currency
        // code.
        assertTrue(me30.screen, me30.screen.contains("USD") && me30.screen.contains("12.34"));
    }

    @Test
    public void offlinePaymentIsJournaledUntilConfirmed() throws Exception {
        TestCard card = TestCard.chipCard();
        card.ecBalance = 10000;
        me30.tap(card);
        checkCard(UMSSwipeBasic.PbocOption.OFFLINE_PAY, "000000000001", "1500");
        assertEquals(UMSSwipeBasic.CheckCardResult.QPASS, await("card"));
        Hashtable<String, String> paid = await("OFFLINE_ACCEPTED");
        // The amount is zero-padded to 12 digits, "1500" → 000000001500, and the card balance
        // drops from 10000 to 8500.
        assertEquals("000000001500", paid.get("transactionAmount"));
        assertEquals(8500, card.ecBalance);

        // The accepted payment stays in the journal until it is confirmed by transactionId, after
        // which the journal is empty.
        driver.getOfflineTransactions(true);
        ArrayList<Hashtable<String, String>> journal = await("journal");
        assertEquals(1, journal.size());
        assertEquals(paid.get("transactionId"), journal.get(0).get("transactionId"));

        driver.confirmOfflineTransaction(paid.get("transactionId"));
        driver.getOfflineTransactions(true);
        assertEquals(0, ((ArrayList<?>) await("journal")).size());
    }

    @Test
    public void paymentWithoutHostAnswerIsReversedAtTheNextCard() throws Exception {
        me30.insert(TestCard.chipCard());
        me30.typedPin = "123456";
        checkCard(UMSSwipeBasic.PbocOption.ONLINE_PAY, "201612160007", "2500");
        assertEquals(UMSSwipeBasic.CheckCardResult.ICC, await("card"));
        // The first card check stops at the online request, and nothing is sent back to the
        // driver.
        Hashtable<String, String> online = await("online");
        assertEquals("6214830012345678", online.get("PAN"));
        // the host's answer never comes; the next card check reports the pending payment first
        checkCard(UMSSwipeBasic.PbocOption.ONLINE_PAY, "201612160008", "100");
        // The second check reports the pending payment first, then ends it with TERMINATED. That
        // result carries the first order's ID and the icData and pbocKsn from the unanswered
        // online request.
        assertEquals(UMSSwipeBasic.CheckCardResult.PENDING_PROCESS, await("card"));
        Hashtable<String, String> reversal = await("TERMINATED");
        assertEquals("201612160007", reversal.get("orderId"));
        assertEquals(online.get("icData"), reversal.get("reversalData"));
        assertEquals(online.get("pbocKsn"), reversal.get("pbocKsn"));
        assertEquals("2", new String(me30.getDeviceParams(0x9F04).getValue(0x9F04)));
    }
}
