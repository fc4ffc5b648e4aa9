// Stand-in for the Landi device service app (action com.umsapi.native_device_service) and the terminal
// behind it: contact, contactless and magnetic readers, EMV (PBOC) kernel, PIN pad and printer. It holds
// one test card, which a test presents with insert(), tap() or swipe(); it runs the card's EMV transaction
// (cryptograms, electronic-cash balance, the transaction kept pending until confirmed), encrypts tracks and
// PIN blocks under keys of its own, answers memory-card commands from the card's memory and prints onto its
// paper roll. Events go to the logged-in client as the listener broadcasts of com.dorsaza.api.listener.
package landiservice;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.dorsaza.api.aidl.DeviceService;
import com.dorsaza.api.aidl.EMVL2Handler;
import com.dorsaza.api.aidl.ICCardReader;
import com.dorsaza.api.aidl.M1CardHandler;
import com.dorsaza.api.aidl.MagCardReader;
import com.dorsaza.api.aidl.Pinpad;
import com.dorsaza.api.aidl.Printer;
import com.dorsaza.api.aidl.RFCardReader;
import com.dorsaza.api.listener.BaseLoginListener;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class NativeDeviceService extends Service {
    /** The test card: a PBOC chip (contact and contactless), a stripe, a memory zone and Mifare blocks. */
    public static class Card {
        public String pan = "6225880012345678";
        public String expiry = "3012";
        public String serviceCode = "220";
        public String aid = "A000000333010101";
        public long ecBalance = 5000;
        public int atc;
        public byte[] memory = new byte[256];
        public byte[] memoryKey = {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
        public byte[] m1Key = {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
        /**
         * Holds 64 blocks of 16 bytes whatever the card type, which is the 1 KB of a Mifare
         * Classic 1K (S50) card; a real S70 (Mifare Classic 4K) card has 256 blocks.
         */
        public byte[] m1Blocks = new byte[64 * 16];
        public byte[] uid = {0x12, 0x34, 0x56, 0x78};
        public int rfType = 2;

        String track2() {
            return pan + "=" + expiry + serviceCode + "0000000000";
        }
    }

    public final Card card = new Card();
    public String deviceId = "LD00000001";
    /** What the cardholder types on the PIN pad; null cancels the entry. */
    public String keypad = "123456";
    public int paperLines = 200;
    public final List<String> printed = new ArrayList<>();
    public final List<String> aids = new ArrayList<>(Arrays.asList("A000000333010101", "A000000333010102", "A000000333010103"));
    public final List<String> publicKeys = new ArrayList<>(Arrays.asList("A00000033308", "A00000033309"));
    /** The card's last transaction until the client confirms it. */
    public Intent pending;
    private String loginId;
    private int logins, ksnCounter, lastError;
    private String cardAt;
    private boolean powered, activated, verified, m1Authorized;
    private Intent current;
    private final Map<String, Intent> searches = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    public synchronized void insert() {
        present("IC");
    }

    public synchronized void tap() {
        present("RF");
    }

    public synchronized void swipe() {
        present("MAG");
    }

    private void present(String reader) {
        cardAt = reader;
        powered = activated = verified = m1Authorized = false;
        Intent search = searches.remove(reader);
        if (search != null) {
            cardIn(reader, search);
        }
    }

    private synchronized void startSearch(String reader, Intent search) {
        searches.put(reader, new Intent(search));
        if (reader.equals(cardAt)) {
            present(reader);
        }
    }

    private void cardIn(String reader, Intent search) {
        if ("MAG".equals(reader)) {
            String ksn = ksn();
            Bundle track = new Bundle();
            track.putString("PAN", mask(card.pan));
            track.putString("maskedPAN", mask(card.pan));
            track.putString("expiryDate", card.expiry);
            track.putString("serviceCode", card.serviceCode);
            track.putString("trackKsn", ksn);
            track.putString("encTrack2Ex", encrypt("TRACK" + ksn + search.getStringExtra("trackRandom"), card.track2().getBytes(StandardCharsets.US_ASCII)));
            track.putString("deviceId", deviceId);
            send("MAG", "swiped", new Intent().putExtra("data", track));
            return;
        }
        Hashtable<String, Object> data = new Hashtable<>();
        Bundle extras = search.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                data.put(key, extras.get(key));
            }
        }
        data.put("result", 0);
        data.put("cardPlot", "USERCARD");
        send(reader, "cardIn", new Intent().putExtra("data", data).putExtra("type", card.rfType));
    }

    private void send(String reader, String event, Intent extras) {
        if (loginId != null) {
            sendBroadcast(BaseLoginListener.event(loginId, reader, event).putExtras(extras));
        }
    }

    private String ksn() {
        return String.format("FFFF%06X%010X", Math.abs(deviceId.hashCode()) & 0xFFFFFF, ++ksnCounter);
    }

    static String mask(String pan) {
        return pan.substring(0, 6) + "******" + pan.substring(pan.length() - 4);
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    static byte[] unhex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    private byte[] des(String label, byte[] data, boolean mac) {
        try {
            byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest((deviceId + label).getBytes(StandardCharsets.UTF_8)), 24);
            Cipher cipher = Cipher.getInstance(mac ? "DESede/CBC/NoPadding" : "DESede/ECB/NoPadding");
            if (mac) {
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"), new IvParameterSpec(new byte[8]));
            } else {
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"));
            }
            byte[] out = cipher.doFinal(Arrays.copyOf(data, (data.length + 7) / 8 * 8));
            return mac ? Arrays.copyOfRange(out, out.length - 8, out.length) : out;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** 3DES under the key of the label, zero padded, as hex. */
    String encrypt(String label, byte[] data) {
        return hex(des(label, data, false));
    }

    static String tlv(String... tagsAndValues) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < tagsAndValues.length; i += 2) {
            sb.append(tagsAndValues[i]).append(String.format("%02X", tagsAndValues[i + 1].length() / 2)).append(tagsAndValues[i + 1]);
        }
        return sb.toString();
    }

    /** The card's application cryptogram (type 40 TC, 80 ARQC, 00 AAC) over the transaction data. */
    private String cryptogram(String type, String amount, String un) {
        String atc = String.format("%04X", card.atc);
        String data = amount + "0156" + un + atc + type;
        String ac = hex(des("CARD" + card.pan, unhex(data), true));
        return tlv("9F26", ac, "9F27", type, "9F36", atc, "9F02", amount, "5F2A", "0156", "9F37", un, "82", "7C00", "95", "0000000000",
                "5F34", "01");
    }

    private final IBinder binder = new DeviceService.Stub() {
        @Override
        public boolean login(Intent data, IBinder client) {
            loginId = "L" + (++logins);
            data.putExtra("loginId", loginId);
            return true;
        }

        @Override
        public void logout() {
            loginId = null;
        }

        @Override
        public Bundle authenticateDevice(String random) {
            if (loginId == null) {
                return null;
            }
            Bundle auth = new Bundle();
            auth.putString("authData", hex(des("AUTH", String.valueOf(random).getBytes(StandardCharsets.US_ASCII), true)));
            auth.putString("deviceId", deviceId);
            return auth;
        }

        @Override
        public Bundle getKsn() {
            Bundle ksn = getDeviceID();
            ksn.putString("trackKsn", ksn());
            ksn.putString("pbocKsn", ksn());
            ksn.putString("pinKsn", ksn());
            return ksn;
        }

        @Override
        public Bundle getDeviceID() {
            Bundle id = new Bundle();
            id.putString("deviceId", deviceId);
            return id;
        }

        @Override
        public IBinder getICCardReader(String slot) {
            return icReader;
        }

        @Override
        public IBinder getRFCardReader(String slot) {
            return rfReader;
        }

        @Override
        public IBinder getM1CardReader(String slot) {
            return m1;
        }

        @Override
        public IBinder getMagCardReader() {
            return magReader;
        }

        @Override
        public IBinder getPinpad(String keyMode) {
            return pinpad;
        }

        @Override
        public IBinder getPrinter() {
            return printer;
        }
    };

    private final Emv icEmv = new Emv(false), rfEmv = new Emv(true);

    private final ICCardReader.Stub icReader = new ICCardReader.Stub() {
        @Override
        public void startSearch(Intent search) {
            NativeDeviceService.this.startSearch("IC", search);
        }

        @Override
        public void abort() {
            searches.remove("IC");
        }

        @Override
        public boolean powerUp(Intent out) {
            powered = "IC".equals(cardAt);
            lastError = powered ? 0 : 251;
            out.putExtra("ATR", "3B6D00000081318065B0830111E083009000");
            return powered;
        }

        @Override
        public void powerDown() {
            powered = false;
        }

        @Override
        public IBinder getEMVL2Handler() {
            return icEmv;
        }

        @Override
        public int readIndustry(int address, byte[] buffer, int offset, int length) {
            if (!powered || address + length > card.memory.length) {
                return powered ? 139 : 227;
            }
            System.arraycopy(card.memory, address, buffer, offset, length);
            return 0;
        }

        @Override
        public int writeIndustry(int address, byte[] data, int offset, int length) {
            if (!powered || !verified || address + length > card.memory.length) {
                return 139;
            }
            System.arraycopy(data, offset, card.memory, address, length);
            return 0;
        }

        @Override
        public int verifyIndustry(int zone, byte[] key, int offset) {
            verified = powered && key != null && Arrays.equals(Arrays.copyOfRange(key, offset, key.length), card.memoryKey);
            return verified ? 0 : 4;
        }

        @Override
        public void powerDownIndustry() {
            powered = verified = false;
        }

        @Override
        public int getLastError() {
            return lastError;
        }
    };

    private final RFCardReader.Stub rfReader = new RFCardReader.Stub() {
        @Override
        public void startSearch(Intent search) {
            NativeDeviceService.this.startSearch("RF", search);
        }

        @Override
        public void abort() {
            searches.remove("RF");
        }

        @Override
        public boolean activate(String type, Intent out) {
            String[] types = {"TYPEB", "PRO", "S50", "S70"};
            activated = "RF".equals(cardAt) && types[card.rfType - 1].equals(type);
            out.putExtra("UID", card.uid);
            return activated;
        }

        @Override
        public IBinder getEMVL2Handler() {
            return rfEmv;
        }
    };

    private final M1CardHandler.Stub m1 = new M1CardHandler.Stub() {
        @Override
        public int authority(int keyType, int block, byte[] key, byte[] uid) {
            // Here one six-byte key, together with the UID, opens every block, and keyType and
            // block are ignored; a real Mifare Classic card authenticates one sector at a time
            // against that sector's own key A or key B.
            m1Authorized = activated && Arrays.equals(key, card.m1Key) && Arrays.equals(uid, card.uid);
            return m1Authorized ? 0 : 4;
        }

        @Override
        public int readBlock(int block, byte[] out) {
            if (!m1Authorized || out == null) {
                return 8;
            }
            System.arraycopy(card.m1Blocks, block * 16, out, 0, Math.min(16, out.length));
            return 0;
        }

        @Override
        public int writeBlock(int block, byte[] data) {
            if (!m1Authorized) {
                return 8;
            }
            System.arraycopy(data, 0, card.m1Blocks, block * 16, Math.min(16, data.length));
            return 0;
        }
    };

    private final MagCardReader.Stub magReader = new MagCardReader.Stub() {
        @Override
        public void startSearch(Intent search) {
            NativeDeviceService.this.startSearch("MAG", search);
        }

        @Override
        public void abort() {
            searches.remove("MAG");
        }
    };

    private final Pinpad.Stub pinpad = new Pinpad.Stub() {
        @Override
        public void startPinEntry(Intent params) {
            if (keypad == null) {
                send("PIN", "cancel", new Intent());
                return;
            }
            send("PIN", "success", new Intent().putExtra("data", pinBlock()));
        }
    };

    /** ISO 9564 format 0 block of the typed PIN and the card's PAN, encrypted under the PIN key of a new KSN. */
    private Bundle pinBlock() {
        String block = String.format("0%X%s", keypad.length(), keypad);
        block = (block + "FFFFFFFFFFFFFFFF").substring(0, 16);
        String pan = ("0000" + card.pan.substring(card.pan.length() - 13, card.pan.length() - 1));
        byte[] b = unhex(block), p = unhex(pan);
        for (int i = 0; i < 8; i++) {
            b[i] ^= p[i];
        }
        String ksn = ksn();
        Bundle pin = new Bundle();
        pin.putString("PIN", encrypt("PIN" + ksn, b));
        pin.putString("pinKsn", ksn);
        return pin;
    }

    private final Printer.Stub printer = new Printer.Stub() {
        @Override
        public void printText(String text, int copies) {
            int lines = text.split("\n", -1).length * Math.max(copies, 1);
            if (lines > paperLines) {
                send("PRINTER", "finish", new Intent().putExtra("code", 240));
                return;
            }
            paperLines -= lines;
            for (int i = 0; i < Math.max(copies, 1); i++) {
                printed.add(text);
            }
            send("PRINTER", "finish", new Intent().putExtra("code", 0));
        }
    };

    /** The EMV kernel on one reader's card. */
    private class Emv extends EMVL2Handler.Stub {
        private final boolean rf;
        private int error;

        Emv(boolean rf) {
            this.rf = rf;
        }

        @Override
        public boolean startProcess(Intent params) {
            synchronized (NativeDeviceService.this) {
                if (pending != null) {
                    params.putExtras(pending).putExtra("hasPendingTransaction", true);
                    return false;
                }
                if (!(rf ? activated : powered)) {
                    error = 251;
                    return false;
                }
                current = new Intent(params);
                Bundle read = new Bundle();
                String trackKsn = ksn();
                String encTrack2 = encrypt("TRACK" + trackKsn + params.getStringExtra("trackRandom"), card.track2().getBytes(StandardCharsets.US_ASCII));
                read.putString("PAN", mask(card.pan));
                read.putString("expiryDate", card.expiry);
                read.putString("serviceCode", card.serviceCode);
                read.putString("trackKsn", trackKsn);
                read.putString("encTrack2Ex", encTrack2);
                read.putString("deviceId", deviceId);
                read.putString("cardBalance", String.valueOf(card.ecBalance));
                send("EMV", "cardData", new Intent().putExtra("data", read));
                if (!aids.contains(card.aid)) {
                    current = null;
                    send("EMV", "failed", new Intent().putExtra("code", 65282).putExtra("data", new Intent()));
                    return true;
                }
                card.atc++;
                long amount = Long.parseLong(params.getStringExtra("amount") == null ? "0" : params.getStringExtra("amount"));
                String amountField = String.format("%012d", amount);
                String un = String.format("%08X", random.nextInt());
                String pbocKsn = ksn();
                Intent result = new Intent().putExtra("orderId", params.getStringExtra("orderId")).putExtra("pbocKsn", pbocKsn)
                        .putExtra("cardSeqNum", "001").putExtra("PAN", mask(card.pan));
                if (params.getIntExtra("transType", -1) == 0 && amount <= card.ecBalance) {
                    // An offline purchase within the electronic-cash balance: the card approves it itself.
                    card.ecBalance -= amount;
                    result.putExtra("tcData", cryptogram("40", amountField, un)).putExtra("cardBalance", String.valueOf(card.ecBalance))
                            .putExtra("result", rf ? 0xFB04 : 0);
                    pending = new Intent(result);
                    current = null;
                    send("EMV", "approved", new Intent().putExtra("data", result));
                    return true;
                }
                String icData = cryptogram("80", amountField, un);
                result.putExtra("icData", icData).putExtra("trackKsn", trackKsn).putExtra("encTrack2Ex", encTrack2)
                        .putExtra("reversalData", icData);
                if (keypad != null && !rf) {
                    Bundle pin = pinBlock();
                    result.putExtra("encPIN", pin.getString("PIN")).putExtra("pinKsn", pin.getString("pinKsn"));
                }
                pending = new Intent(result).putExtra("result", rf ? 0xFB01 : 2);
                current.putExtra("icData", icData).putExtra("un", un).putExtra("amountField", amountField).putExtra("pbocKsn", pbocKsn);
                send("EMV", "online", new Intent().putExtra("data", result));
                return true;
            }
        }

        @Override
        public void abortProcess() {
            synchronized (NativeDeviceService.this) {
                current = null;
            }
        }

        @Override
        public void confirmTransaction() {
            synchronized (NativeDeviceService.this) {
                pending = null;
                current = null;
            }
        }

        @Override
        public boolean finishOnline(Intent answer) {
            synchronized (NativeDeviceService.this) {
                if (current == null) {
                    error = 65282;
                    return false;
                }
                boolean approved = "00".equals(answer.getStringExtra("respCode"));
                // The ATC is raised again here, so the second cryptogram carries a new counter; on
                // an EMV card the ATC rises once per transaction, and both GENERATE AC responses
                // of that transaction share it.
                card.atc++;
                String ac = cryptogram(approved ? "40" : "00", current.getStringExtra("amountField"), current.getStringExtra("un"));
                answer.putExtra("result", approved ? 0 : 1).putExtra("orderId", current.getStringExtra("orderId"))
                        .putExtra("pbocKsn", current.getStringExtra("pbocKsn")).putExtra("tcData", ac + tlv("8A", hex(
                                String.valueOf(answer.getStringExtra("respCode")).getBytes(StandardCharsets.US_ASCII))));
                pending = new Intent(answer);
                current = null;
                return true;
            }
        }

        @Override
        public void addAidParameter(Intent aid) {
            String value = aid.getStringExtra("AID");
            aids.add(value.startsWith("9F06") ? value.substring(6, 6 + 2 * Integer.parseInt(value.substring(4, 6), 16)) : value);
            error = 0;
        }

        @Override
        public void removeAidParameter(String aid) {
            error = aids.remove(aid) ? 0 : 1;
        }

        @Override
        public void clearAidParameters() {
            aids.clear();
            error = 0;
        }

        @Override
        public void setPublicKeyParameter(Intent key) {
            publicKeys.add(key.getStringExtra("CAPublicKey"));
            error = 0;
        }

        @Override
        public void removePublicKeyParameter(String rid, int index) {
            error = publicKeys.remove(rid) ? 0 : 1;
        }

        @Override
        public void clearPublicKeyParameters() {
            publicKeys.clear();
            error = 0;
        }

        @Override
        public boolean isAIDRIDExist() {
            return !aids.isEmpty() && !publicKeys.isEmpty();
        }

        @Override
        public int getLastError() {
            return error;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
