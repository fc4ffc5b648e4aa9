// Stand-in for the XGD UPOS service app (package com.dorsaza.upos.uapi, action com.dorsaza.upos.uservice).
// It holds one test card (stripe, chip and contactless), the PIN pad's keys and KSNs, a printer and a
// cash box, and does the work the driver asks: sign-in, card search, a small EMV flow (ARQC, online
// result, TC), PIN entry (ISO 9564 format 0 block under the application key), data encryption and
// key loading (3DES), printing and opening the cash box. Callbacks come on worker threads, as binder
// calls do. A run presents the card with present("IC" | "RF" | "MAG").
package unnamed;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class UposService extends Service {
    public String password = "90000000";
    public String pan = "6228480012345678";
    public String expiry = "3012";
    public String serviceCode = "220";
    public String cardPin = "123456";
    public String aid = "A000000333010101";
    public final byte[] cardKey = hex("00112233445566778899AABBCCDDEEFF");
    public boolean paper = true;
    public boolean cashBoxPresent = true;
    public volatile boolean cashBoxOpen;
    public volatile boolean loggedIn;
    /** Sign-ins still to be answered "busy" (another app holds the device). */
    public volatile int busyAnswers;
    public final List<Bitmap> printed = new ArrayList<>();
    public final List<String> aids = new ArrayList<>();
    public final List<String> rids = new ArrayList<>();
    /** Keys by KeyType (0 master, 1 auth, 2 app); factory keys until others are loaded. */
    public final byte[][] keys = {hex("11111111111111112222222222222222"), hex("33333333333333334444444444444444"),
            hex("55555555555555556666666666666666")};
    public final Map<Integer, byte[]> masterKeys = new HashMap<>();
    public final int[] ksnCounters = new int[3];

    private String presented;
    private SearchCallback icSearch, rfSearch;
    private MagCardCallback magSearch;
    private final List<Bitmap> pending = new ArrayList<>();
    private final Map<String, byte[]> cardTags = new HashMap<>();
    private final Map<String, byte[]> termTags = new HashMap<>();
    private final BlockingQueue<Boolean> confirms = new ArrayBlockingQueue<>(1);
    private final BlockingQueue<Bundle> onlineResults = new ArrayBlockingQueue<>(1);
    private int atc;

    public final DeviceService.Stub binder = new Device();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** The card is inserted ("IC"), tapped ("RF") or swiped ("MAG"). */
    public synchronized void present(String slot) {
        presented = slot;
        fire();
    }

    public synchronized String ksn(int slot) {
        return String.format("FFFF9876543210%X%05X", slot, ksnCounters[slot]);
    }

    private synchronized void fire() {
        final Bundle info = new Bundle();
        info.putString("CardType", "CPUCARD");
        if ("IC".equals(presented) && icSearch != null) {
            final SearchCallback cb = icSearch;
            icSearch = null;
            run(() -> cb.onSearchResult(0, info));
        } else if ("RF".equals(presented) && rfSearch != null) {
            final SearchCallback cb = rfSearch;
            rfSearch = null;
            run(() -> cb.onSearchResult(0, info));
        } else if ("MAG".equals(presented) && magSearch != null) {
            final MagCardCallback cb = magSearch;
            magSearch = null;
            run(() -> cb.onMagCardResult(0, new TrackData(pan + "=" + expiry + serviceCode + "1234567890")));
        }
    }

    interface Call {
        void run() throws Exception;
    }

    static void run(final Call call) {
        new Thread(() -> {
            try {
                call.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    public static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    public static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02X", x));
        return sb.toString();
    }

    /** 3DES-ECB with a double-length key; data zero-padded to 8 bytes. */
    public static byte[] tdes(int mode, byte[] key, byte[] data) {
        try {
            byte[] k = Arrays.copyOf(key, 24);
            System.arraycopy(key, 0, k, 16, 8);
            Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
            c.init(mode, new SecretKeySpec(k, "DESede"));
            return c.doFinal(Arrays.copyOf(data, (data.length + 7) / 8 * 8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The key a KSN selects: the KSN (zero-padded to 16 bytes) enciphered under the base key. */
    public static byte[] sessionKey(byte[] baseKey, String ksn) {
        return tdes(Cipher.ENCRYPT_MODE, baseKey, Arrays.copyOf(hex(ksn == null ? "" : ksn), 16));
    }

    /** ISO 9564 format 0: PIN field XOR the 12 PAN digits left of the check digit. */
    public static byte[] pinBlock(String pin, String pan) {
        String pinField = ("0" + pin.length() + pin + "FFFFFFFFFFFFFFFF").substring(0, 16);
        String digits = pan.length() > 12 ? pan.substring(pan.length() - 13, pan.length() - 1) : "000000000000";
        byte[] a = hex(pinField), b = hex("0000" + digits);
        for (int i = 0; i < 8; i++) a[i] ^= b[i];
        return a;
    }

    private synchronized byte[] encryptedPin(String panDigits) {
        return tdes(Cipher.ENCRYPT_MODE, sessionKey(keys[2], ksn(2)), pinBlock(cardPin, panDigits));
    }

    /**
     * The cryptogram is the last 3DES-ECB block over amount, unpredictable number, ATC and CID
     * under the fixed cardKey. An EMV card instead computes a MAC under a session key derived from
     * its own master key, over the data its CDOL names.
     */
    private byte[] cryptogram() {
        String data = hex(termTags.get("9F02")) + hex(termTags.get("9F37")) + hex(cardTags.get("9F36")) + hex(cardTags.get("9F27"));
        byte[] enc = tdes(Cipher.ENCRYPT_MODE, cardKey, hex(data));
        return Arrays.copyOfRange(enc, enc.length - 8, enc.length);
    }

    private static byte[] bcd(String digits) {
        return hex(digits.length() % 2 == 0 ? digits : digits + "F");
    }

    private synchronized void loadCard(Bundle params) {
        termTags.clear();
        cardTags.clear();
        byte[] un = new byte[4];
        new SecureRandom().nextBytes(un);
        termTags.put("9F02", bcd(params.getString("transAmt", "000000000000")));
        termTags.put("9F03", bcd("000000000000"));
        termTags.put("9A", bcd(params.getString("transDate", "20000101").substring(2)));
        termTags.put("9C", new byte[]{params.getByte("9C")});
        termTags.put("9F37", un);
        termTags.put("5F2A", bcd("0156"));
        termTags.put("9F1A", bcd("0156"));
        termTags.put("95", bcd("0000008000"));
        termTags.put("9B", bcd("E800"));
        termTags.put("9F33", bcd("E0F9C8"));
        termTags.put("9F34", bcd("420300"));
        termTags.put("9F35", bcd("22"));
        termTags.put("9F09", bcd("0030"));
        termTags.put("9F1E", "00000001".getBytes());
        cardTags.put("5A", bcd(pan));
        cardTags.put("57", bcd(pan + "D" + expiry + serviceCode + "1234567890"));
        cardTags.put("5F34", bcd("01"));
        cardTags.put("9F06", bcd(aid));
        cardTags.put("84", bcd(aid));
        cardTags.put("50", "PBOC DEBIT".getBytes());
        cardTags.put("82", bcd("7C00"));
        cardTags.put("9F36", bcd(String.format("%04X", ++atc)));
        cardTags.put("9F10", bcd("07010103A0A802010A010000000000"));
        cardTags.put("9F27", bcd("80"));
        cardTags.put("9F26", cryptogram());
    }

    private class Device extends DeviceService.Stub {
        private final PinPad pinPad = new Pad();
        private final EmvHandler emv = new Emv();

        @Override
        public int login(Bundle params, String pwd) {
            if (!password.equals(pwd)) return -1;
            if (busyAnswers > 0) {
                busyAnswers--;
                return 1;
            }
            if (loggedIn) return 2;
            loggedIn = true;
            return 0;
        }

        @Override
        public void disconnect() {
            loggedIn = false;
        }

        @Override
        public Bundle getAuthInfo(String random) {
            Bundle b = new Bundle();
            b.putString("AUTHDATA", hex(tdes(Cipher.ENCRYPT_MODE, keys[1], hex(random))));
            return b;
        }

        @Override
        public Bundle getDeviceInfo() {
            Bundle b = new Bundle();
            b.putString("sn", "XGD0001234");
            b.putString("device_id", "8800001234567890");
            b.putString("vendor", "XGD");
            b.putString("model", "N5");
            b.putString("os_ver", "7.1");
            b.putString("service_ver", "1.0.0");
            return b;
        }

        @Override
        public CardReader getCardReader(final int slot) {
            return new CardReader() {
                @Override
                public int search(SearchCallback callback, int timeoutSeconds, String[] cardTypes) {
                    synchronized (UposService.this) {
                        if (slot == 1) icSearch = callback;
                        else rfSearch = callback;
                        fire();
                    }
                    return 0;
                }

                @Override
                public void reset() {
                    synchronized (UposService.this) {
                        if (slot == 1) icSearch = null;
                        else rfSearch = null;
                    }
                }
            };
        }

        @Override
        public CpuCardHandler getCpuHandler(CardReader reader) {
            return new CpuCardHandler() {
                @Override
                public boolean powerOn(byte[] atr) {
                    if (!"IC".equals(presented)) return false;
                    byte[] a = hex("3B6900003F6A92A1");
                    System.arraycopy(a, 0, atr, 0, a.length);
                    return true;
                }

                @Override
                public void powerOff() {
                }

                // Only SELECT (INS A4) gets a real answer. Any other instruction, such as GET
                // PROCESSING OPTIONS or READ RECORD that a PBOC card supports, gets 6D00.
                @Override
                public int transmit(ApduCommand c) {
                    if (!"IC".equals(presented)) return -1;
                    byte[] name = Arrays.copyOf(c.getData(), c.getLc());
                    if (c.getIns() == (byte) 0xA4 && hex(name).startsWith(aid.substring(0, name.length * 2))) {
                        byte[] label = "PBOC DEBIT".getBytes();
                        String fci = "84" + String.format("%02X", aid.length() / 2) + aid + "A5" + String.format("%02X", label.length + 2)
                                + "50" + String.format("%02X", label.length) + hex(label);
                        c.setResponse(hex("6F" + String.format("%02X", fci.length() / 2) + fci), (byte) 0x90, (byte) 0x00);
                    } else if (c.getIns() == (byte) 0xA4) {
                        c.setResponse(new byte[0], (byte) 0x6A, (byte) 0x82);
                    } else {
                        c.setResponse(new byte[0], (byte) 0x6D, (byte) 0x00);
                    }
                    return 0;
                }
            };
        }

        @Override
        public EmvHandler getEmvHandler() {
            return emv;
        }

        @Override
        public PinPad getPinPad() {
            return pinPad;
        }

        @Override
        public Printer getPrinter() {
            return new Printer() {
                @Override
                public int checkStatus() {
                    return paper ? 0 : -1005;
                }

                @Override
                public int appendBitmap(Bitmap bitmap) {
                    synchronized (pending) {
                        pending.add(bitmap.copy(Bitmap.Config.ARGB_8888, false));
                    }
                    return 0;
                }

                @Override
                public void startPrint(final PrintCallback callback) {
                    run(() -> {
                        synchronized (pending) {
                            if (paper) {
                                printed.addAll(pending);
                            }
                            pending.clear();
                        }
                        callback.onPrintResult(paper ? 0 : -1005);
                    });
                }
            };
        }

        @Override
        public Searcher getSearcher() {
            return new Searcher() {
                @Override
                public int start(MagCardCallback callback, int timeoutSeconds) {
                    synchronized (UposService.this) {
                        magSearch = callback;
                        fire();
                    }
                    return 0;
                }

                @Override
                public void stop() {
                    synchronized (UposService.this) {
                        magSearch = null;
                    }
                }
            };
        }

        @Override
        public CashBoxDriver getCashBox() {
            if (!cashBoxPresent) return null;
            return new CashBoxDriver() {
                @Override
                public void register(final CashBoxCallback callback) {
                    run(() -> {
                        cashBoxOpen = true;
                        callback.onCashBoxResult(CashBoxStatus.OPENED);
                    });
                }
            };
        }
    }

    private class Pad implements PinPad {
        @Override
        public int init(int padType) {
            return 0;
        }

        @Override
        public void setPinLengths(int[] lengths) {
        }

        @Override
        public void startPinEntry(final byte[] panBytes, int keyIndex, int mode, final PinCallback callback) {
            // keyIndex and mode are ignored, and the result comes at once with the stored cardPin.
            // onPinKeyPress is never called, unlike a PIN pad that waits for the cardholder's key
            // presses.
            run(() -> callback.onPinResult(0, encryptedPin(hex(panBytes))));
        }

        @Override
        public String encryptData(int keyType, String ksn, String hexData) {
            return hex(tdes(Cipher.ENCRYPT_MODE, sessionKey(keys[keyType], ksn), hex(hexData)));
        }

        @Override
        public String decryptData(int keyType, String ksn, String hexData) {
            return hex(tdes(Cipher.DECRYPT_MODE, sessionKey(keys[keyType], ksn), hex(hexData)));
        }

        @Override
        public Bundle getKsnInfo() {
            Bundle b = new Bundle();
            b.putString("TKKSN", ksn(0));
            b.putString("ICKSN", ksn(1));
            b.putString("PINKSN", ksn(2));
            return b;
        }

        @Override
        public int loadKey(int keyType, byte[] key, int length, boolean encrypted) {
            // The encrypted flag is ignored, and the bytes are stored as given, unlike a PIN pad
            // that would first decipher a key marked encrypted.
            keys[keyType] = Arrays.copyOf(key, length);
            return 0;
        }

        @Override
        public int loadMasterKey(int index, byte[] key, int length, boolean tmsKey) {
            masterKeys.put(index, Arrays.copyOf(key, length));
            return 0;
        }

        @Override
        public int loadWorkKey(int masterIndex, int keyType, byte[] key, int length) {
            byte[] master = masterKeys.get(masterIndex);
            if (master == null) return -7001;
            keys[keyType] = tdes(Cipher.DECRYPT_MODE, master, Arrays.copyOf(key, length));
            return 0;
        }

        @Override
        public synchronized void prepareKeySlot(int slot) {
            ksnCounters[slot]++;
        }
    }

    private class Emv implements EmvHandler {
        @Override
        public int addAid(String[] list) {
            for (String a : list) if (!a.contains("9F06")) return -1;
            // The lists are only stored. This transaction flow never reads them, whereas an EMV
            // kernel selects applications from its loaded AIDs and uses the CA keys for offline
            // data authentication.
            aids.addAll(Arrays.asList(list));
            return 0;
        }

        @Override
        public int addRid(String[] list) {
            for (String r : list) if (!r.contains("9F06") || !r.contains("9F22")) return -1;
            rids.addAll(Arrays.asList(list));
            return 0;
        }

        @Override
        public synchronized byte[] getTag(byte[] tag, int from) {
            String t = hex(tag);
            byte[] v = from == 0 ? cardTags.get(t) : null;
            return v != null ? v : termTags.get(t);
        }

        @Override
        public void setAmount(String amount) {
        }

        @Override
        public int startTransaction(final Bundle params, final EmvCallback cb) {
            confirms.clear();
            onlineResults.clear();
            loadCard(params);
            run(() -> {
                if (params.getInt("channelType") == 1) {
                    cb.onFinish(-8003, null);
                    return;
                }
                // This flow never calls onSelectApp, onCertVerify, onSetAIDParameter,
                // onSetCAPubkey or onTRiskManage, which an EMV kernel uses for application choice,
                // certificate checks, parameters and risk management. selectApp and
                // setCertVerifyResult do nothing.
                cb.onConfirmCardNo(pan);
                Boolean ok = confirms.poll(60, TimeUnit.SECONDS);
                if (ok == null || !ok) {
                    cb.onFinish(-8020, null);
                    return;
                }
                cb.onCardHolderInputPin(true, 3);
                Bundle online = new Bundle();
                online.putByteArray("cardSN", cardTags.get("5F34"));
                online.putByteArray("pin", encryptedPin(pan));
                cb.onOnlineProc(online);
                Bundle result = onlineResults.poll(60, TimeUnit.SECONDS);
                if (result != null && "00".equals(result.getString("rejCode"))) {
                    synchronized (UposService.this) {
                        cardTags.put("9F27", bcd("40"));
                        cardTags.put("9F26", cryptogram());
                    }
                    cb.onFinish(0, new Bundle());
                } else {
                    synchronized (UposService.this) {
                        cardTags.put("9F27", bcd("00"));
                    }
                    cb.onFinish(-8021, null);
                }
            });
            return 0;
        }

        @Override
        public int startOffline(EmvCallback callback, int channel) {
            return -1;
        }

        @Override
        public void inputOnlineResult(int result, Bundle online) {
            onlineResults.offer(online);
        }

        @Override
        public void setCertVerifyResult(boolean ok) {
        }

        @Override
        public void confirm(boolean ok) {
            confirms.offer(ok);
        }

        @Override
        public void selectApp(int index) {
        }
    }
}
