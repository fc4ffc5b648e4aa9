package com.dorsaza.umsicc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.chinaums.umsicc.api.ReaderEmvL1;
import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.chinaums.umsicc.api.listener.PbocParamSetListener;
import com.chinaums.umsicc.api.listener.PbocTradeListener;
import com.chinaums.umsicc.api.param.AidParam;
import com.chinaums.umsicc.api.param.FlowRecord;
import com.chinaums.umsicc.api.param.PukParam;
import com.dorsaza.liu.comm.api.BluetoothManager;
import com.dorsaza.robert.comm.api.DeviceCommunicationChannel;
import com.dorsaza.standin.mpos.MposReader;
import com.dorsaza.standin.mpos.RfcommDevice;
import com.dorsaza.umsicc.driver.ActionContextProvider;
import com.dorsaza.umsicc.driver.CurrentAction;
import com.dorsaza.umsicc.driver.PbocTradeManagerImpl;
import com.dorsaza.umsicc.driver.ReaderAidManagerImpl;
import com.dorsaza.umsicc.driver.ReaderEmvL1Impl;
import com.dorsaza.umsicc.driver.ReaderPukManagerImpl;
import com.dorsaza.umsicc.driver.RequestCardType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** The dorsaza reader driver through the Bluetooth link to the stand-in reader, one test per job group. */
@RunWith(RobolectricTestRunner.class)
public class ReaderDriverTest {
    private static final String MAC = "00:11:22:33:44:66";
    private static final String PIN_KEY = "11223344556677888877665544332211";
    private static final String MAC_KEY = "0123456789ABCDEF0123456789ABCDEF";
    /** Every listener's calls, as {method name, arguments}; the managers keep the listener they first got. */
    private static final LinkedBlockingQueue<Object[]> calls = new LinkedBlockingQueue<>();
    /**
     * Object methods such as equals, hashCode and toString are passed on to the queue, so the
     * proxy acts as an ordinary object when the driver stores or prints it. Every other call is
     * recorded and returns null.
     */
    private static final Object recorder = Proxy.newProxyInstance(ReaderDriverTest.class.getClassLoader(),
            new Class<?>[]{EmvL1CmdListener.class, PbocParamSetListener.class, PbocTradeListener.class},
            (proxy, method, args) -> {
                if (method.getDeclaringClass() == Object.class) return method.invoke(calls, args);
                calls.offer(new Object[]{method.getName(), args});
                return null;
            });
    private Context context;
    private MposReader reader;
    private RfcommDevice device;
    private ReaderEmvL1Impl emv;

    @Before
    public void connect() throws Exception {
        context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothSocket s = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC)
                .createRfcommSocketToServiceRecord(BluetoothManager.SERVICE_UUID);
        BluetoothManager.noDelay = true;
        reader = new MposReader();
        // The reader is joined to the shadow socket's output sink and input feeder, the two ends
        // Robolectric provides for a socket's written and read bytes.
        device = new RfcommDevice(shadowOf(s).getOutputStreamSink(), shadowOf(s).getInputStreamFeeder(), reader);
        // The queue and the current action are static, so both are reset before each test.
        calls.clear();
        CurrentAction.setCurrent(null);
        ActionContextProvider.get(context).openDevice(DeviceCommunicationChannel.BLUETOOTH, MAC, (EmvL1CmdListener) recorder);
        assertEquals("onOpenBlueDeviceSucc", next()[0]);
        emv = ReaderEmvL1Impl.getInstance(context);
        emv.setEmvL1CmdListener((EmvL1CmdListener) recorder);
    }

    @After
    public void close() throws Exception {
        ActionContextProvider.get(context).closeDevice();
        next();
        device.stop();
    }

    private static Object[] next() throws InterruptedException {
        Object[] c = calls.poll(15, TimeUnit.SECONDS);
        assertNotNull("no answer", c);
        return c;
    }

    private static Object[] expect(String method) throws InterruptedException {
        Object[] c = next();
        // Listener methods without parameters reach the proxy with null arguments. In that case
        // the message shows just the name, and an empty array is returned.
        assertEquals(c[1] == null ? method : method + " " + java.util.Arrays.toString((Object[]) c[1]), method, c[0]);
        return c[1] == null ? new Object[0] : (Object[]) c[1];
    }

    private static byte[] des(String mode, String key, byte[] data) throws Exception {
        // Expands a double-length hex key K1K2 to the three-key form K1K2K1 by repeating its first
        // 16 hex digits, because triple DES takes a 24-byte key. CBC mode starts from a zero IV.
        byte[] k = MposReader.hex(key + key.substring(0, 16));
        Cipher c = Cipher.getInstance("DESede/" + mode + "/NoPadding");
        if (mode.equals("CBC")) c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "DESede"), new IvParameterSpec(new byte[8]));
        else c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "DESede"));
        return c.doFinal(data);
    }

    @Test
    public void cardIsReadAndPinBlockAndMacComeFromTheLoadedKeys() throws Exception {
        // The check value is the first 4 bytes of eight zero bytes encrypted under the key, so the
        // PIN key loads. The MAC key with check value 00000000 is refused with 0x6988, and the
        // same key with no check value is accepted.
        byte[] kcv = des("ECB", PIN_KEY, new byte[8]);
        emv.loadWorkKey(0, 0, PIN_KEY, MposReader.toHex(java.util.Arrays.copyOf(kcv, 4)), ReaderEmvL1.KeyType.PIN);
        expect("onCommandSucc");
        emv.loadWorkKey(0, 0, MAC_KEY, "00000000", ReaderEmvL1.KeyType.MAC);
        assertEquals(0x6988, expect("onError")[0]);
        emv.loadWorkKey(0, 0, MAC_KEY, null, ReaderEmvL1.KeyType.MAC);
        expect("onCommandSucc");

        emv.requestCard(0, "12.00", 5000, 10, false, RequestCardType.MAG_IC);
        Object[] card = expect("onRequestCardSucc");
        assertEquals(2, card[0]);
        @SuppressWarnings("unchecked") Map<String, String> info = (Map<String, String>) card[1];
        // The card map carries the PAN, and its IC data begins with 5A08 followed by that same
        // PAN.
        assertEquals(MposReader.CARD_PAN, info.get("pan"));
        assertTrue(info.get("icData").startsWith("5A08" + MposReader.CARD_PAN));

        // The keypad is preloaded so requestPIN gets 123456 without any input.
        reader.setKeypad("123456");
        emv.requestPIN(0);
        // Expected block: a PIN field holding length 06, the digits 123456 and F padding, XORed
        // byte by byte with the PAN field, then encrypted under the PIN key in ECB mode.
        byte[] pinField = MposReader.hex("06123456FFFFFFFF"), panField = MposReader.hex("0000234000000000");
        for (int i = 0; i < 8; i++) pinField[i] ^= panField[i];
        assertArrayEquals(des("ECB", PIN_KEY, pinField), (byte[]) expect("onRequestPINSucc")[0]);

        // The 34-byte message is padded with zeros to 40 bytes, which is five blocks. CBC under
        // the MAC key leaves the MAC as the last block, bytes 32 to 40.
        byte[] data = "0200 6212340000000001 000000001200".getBytes("US-ASCII");
        emv.computeMAC(0, data, ReaderEmvL1.MacAlgType.CBC);
        byte[] cbc = des("CBC", MAC_KEY, java.util.Arrays.copyOf(data, 40));
        assertArrayEquals(java.util.Arrays.copyOfRange(cbc, 32, 40), (byte[]) expect("onComputeMACSucc")[0]);
    }

    @Test
    public void aidsAndPublicKeysAreAddedListedRemovedAndCleared() throws Exception {
        ReaderAidManagerImpl aids = ReaderAidManagerImpl.getInstance(context, (PbocParamSetListener) recorder);
        PbocTradeManagerImpl trade = PbocTradeManagerImpl.getInstance(context, (PbocTradeListener) recorder);
        // Before any AID is loaded, starting a trade fails with 0x6A81.
        trade.startTrade(false, 1200, (byte) 0, false, "0", 30, (byte) 0);
        assertEquals(0x6A81, expect("onError")[0]);
        // The spaces are removed from the content before it is sent; afterwards the reader holds
        // exactly the card's AID.
        aids.addAidParam(new AidParam(Map.of("aidContent", "9F0608" + MposReader.CARD_AID + "DF0101019F090200 30".replace(" ", ""), "aidType", "1")));
        expect("onParamSetSucc");
        assertEquals(Collections.singletonList(MposReader.CARD_AID), reader.getAids());
        trade.startTrade(false, 1200, (byte) 0, false, "0", 30, (byte) 0);
        String tlv = (String) expect("onStartTradeSucc")[0];
        // The trade answer is a TLV string that begins with 9F2608 and carries 9F0206000000001200,
        // which is the 1200 given to startTrade written as twelve digits.
        assertTrue(tlv, tlv.startsWith("9F2608") && tlv.contains("9F0206000000001200"));
        aids.addAidParam(new AidParam(Map.of("aidContent", "9F0607A0000000031010", "aidType", "1")));
        expect("onParamSetSucc");
        // Deleting the second AID leaves the first one, so delete removes only the matching entry;
        // clear then empties the list.
        aids.delAidParam("A0000000031010");
        expect("onParamSetSucc");
        assertEquals(Collections.singletonList(MposReader.CARD_AID), reader.getAids());
        aids.clearAidParam();
        expect("onParamSetSucc");
        assertTrue(reader.getAids().isEmpty());

        ReaderPukManagerImpl puks = ReaderPukManagerImpl.getInstance(context, (PbocParamSetListener) recorder);
        String key = "9F0605A0000003339F220108DF0203010001";
        puks.setPukParam(new PukParam(Map.of("PukContent", key)));
        expect("onParamSetSucc");
        // The key is looked up by A000000333 and index 8, both present in the stored content, and
        // it comes back exactly as stored. After clearPukParam the same lookup gives 0x6A82.
        puks.getPukParam("A000000333", (byte) 8);
        assertEquals(key, expect("onParamGetSucc")[0]);
        puks.clearPukParam(0);
        expect("onParamSetSucc");
        puks.getPukParam("A000000333", (byte) 8);
        assertEquals(0x6A82, expect("onError")[0]);
    }

    @Test
    public void flowRecordIsStoredAndReadAndSerialNumberMovesOn() throws Exception {
        FlowRecord r = new FlowRecord();
        r.setVoucherNo("000123");
        r.setCardNo(MposReader.CARD_PAN);
        r.setAmount("1200");
        r.setTransType("SALE");
        emv.saveFlowRecordData(0, r);
        expect("onCommandSucc");
        emv.getFlowRecordNum(0);
        // onRecordNum gives the count as its second argument: one record after one save.
        assertEquals(1, expect("onRecordNum")[1]);
        emv.getFlowRecord(0, "000123");
        FlowRecord back = (FlowRecord) expect("onFlowRecord")[1];
        assertEquals("000123", back.getVoucherNo());
        assertEquals(MposReader.CARD_PAN, back.getCardNo());
        assertEquals("1200", back.getAmount());
        // A voucher number that was never saved gives 0x6A82.
        emv.getFlowRecord(0, "000124");
        assertEquals(0x6A82, expect("onError")[0]);

        emv.readSerialNo(0);
        String serial = (String) expect("onSerialNo")[1];
        // The serial is advanced by one and kept six digits wide. The final check expects 000002,
        // so the reader starts at 000001.
        emv.updateSerialNo(0, String.format("%06d", Integer.parseInt(serial) + 1));
        expect("onCommandSucc");
        emv.readSerialNo(0);
        assertEquals("000002", expect("onSerialNo")[1]);
    }

    @Test
    public void noAnswerWithinTheTimeoutReportsTheErrorListener() throws Exception {
        // With the card removed and a 500 timeout, requestCard ends in onError with code 10. The
        // readBatchNo that follows shows the link still answers after the timeout.
        reader.removeCard();
        emv.requestCard(0, "12.00", 500, 10, false, RequestCardType.IC);
        assertEquals(10, expect("onError")[0]);
        emv.readBatchNo(0);
        assertEquals("000001", expect("onBatchNo")[1]);
    }
}
