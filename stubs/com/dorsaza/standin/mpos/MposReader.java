/*
 * Stand-in for a device: the dorsaza mPOS card reader behind the audio-jack and Bluetooth links. It
 * takes each instruction packet (two-byte length, the instruction code of
 * com.dorsaza.umsicc.driver.mpos.Instruction, data) and answers with a two-byte length, a status
 * word (9000 success) and data. It keeps its own state: keys, AIDs, CA public keys, record stores,
 * serial and batch numbers, DOLs, its printer paper and display, and one test card (contact EMV
 * with magnetic stripe, and an M1 area on the contactless side). PINs are "typed" on its keypad
 * with setKeypad; removeCard takes the card away, so a card request then gets no answer.
 */
package com.dorsaza.standin.mpos;

import com.dorsaza.umsicc.driver.mpos.Instruction;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class MposReader implements Function<byte[], byte[]> {
    private static final Charset ASCII = Charset.forName("US-ASCII");
    private static final Charset GBK = Charset.forName("GBK");
    public static final String CARD_PAN = "6212340000000001";
    public static final String CARD_AID = "A000000333010101";
    private static final String EXPIRY = "3012";
    private static final byte[] CARD_KEY = hex("0123456789ABCDEFFEDCBA9876543210");

    private final Map<String, byte[]> keys = new HashMap<String, byte[]>();
    private final Map<String, byte[]> aids = new LinkedHashMap<String, byte[]>();
    private final List<Object[]> puks = new ArrayList<Object[]>();
    private final Map<String, List<byte[]>> records = new HashMap<String, List<byte[]>>();
    private final Map<String, byte[]> values = new HashMap<String, byte[]>();
    private final Map<Integer, byte[]> dols = new HashMap<Integer, byte[]>();
    private final Map<String, byte[]> tx = new LinkedHashMap<String, byte[]>();
    private final List<String> paper = new ArrayList<String>();
    private final byte[][] m1 = new byte[64][16];
    private final SecureRandom random = new SecureRandom();
    private String display = "";
    private String keypad = "";
    private boolean cardPresent = true;
    private String lastPan;
    private int authedSector = -1;
    private int atc = 0;
    private int ecash = 10000;

    public MposReader() {
        for (int s = 0; s < 16; s++) {
            // Bytes 6 to 9 of each sector trailer stay zero and are never read, so in this stub
            // any block of an authenticated sector, the trailer included, can be read and written.
            // A MIFARE Classic card enforces the access bits held in those bytes.
            Arrays.fill(m1[s * 4 + 3], 0, 6, (byte) 0xff);
            Arrays.fill(m1[s * 4 + 3], 10, 16, (byte) 0xff);
        }
    }

    public synchronized void setKeypad(String digits) { keypad = digits; }

    public synchronized void removeCard() { cardPresent = false; }

    public synchronized List<String> getPaper() { return new ArrayList<String>(paper); }

    public synchronized String getDisplay() { return display; }

    /** The AIDs the reader holds, as hex. */
    public synchronized List<String> getAids() { return new ArrayList<String>(aids.keySet()); }

    @Override
    public synchronized byte[] apply(byte[] packet) {
        if (packet.length < 4) return status(0x6700, null);
        int code = ((packet[2] & 0xff) << 8) | (packet[3] & 0xff);
        In in = new In(Arrays.copyOfRange(packet, 4, Math.min(packet.length, 2 + (((packet[0] & 0xff) << 8) | (packet[1] & 0xff)))));
        try {
            return handle(code, in);
        } catch (IndexOutOfBoundsException | NumberFormatException e) {
            return status(0x6A80, null);
        } catch (GeneralSecurityException e) {
            return status(0x6F00, null);
        }
    }

    private byte[] handle(int code, In in) throws GeneralSecurityException {
        switch (code) {
            case Instruction.REQUEST_CARD: return requestCard(in.u8());
            case Instruction.REQUEST_SPECIAL_CARD:
                return cardPresent && (in.u8() & 4) != 0 ? ok(cat(new byte[]{8}, lv(uid()))) : null;
            case Instruction.GET_TERM_INFO:
                return ok(cat(pair("sn", "DZ20260001"), pair("model", "MPOS-1"), pair("firmware", "1.0.0")));
            case Instruction.GET_TERM_VERIFICATION_DATA: in.u8(); return ok("DZ20260001".getBytes(ASCII));
            case Instruction.POWER_ON_IC_CARD: return cardPresent ? ok(hex("3B6800000073C84013009000")) : status(0x6A82, null);
            case Instruction.POWER_DOWN_IC_CARD: return ok(null);
            case Instruction.LOAD_MASTER_KEY: return loadKey("MASTER", in);
            case Instruction.LOAD_TRACK_KEY: return loadKey("TRACK", in);
            case Instruction.LOAD_PIN_KEY: return loadKey("PIN", in);
            case Instruction.LOAD_MAC_KEY: return loadKey("MAC", in);
            case Instruction.LOAD_MASTER_CONTROL_KEY: return loadKey("MASTER_CONTROL", in);
            case Instruction.REQUEST_PIN: return pin(in.u8());
            case Instruction.COMPUTE_MAC: return mac(in.u8(), in.u8(), in.lv2());
            case Instruction.DECRYPT_KEY_BY_TDMK: {
                byte[] k = keys.get("MASTER_CONTROL:0");
                return k == null ? status(0x6985, null) : ok(des(Cipher.DECRYPT_MODE, k, in.lv2()));
            }
            case Instruction.READ_PLAIN_PIN: display = new String(in.lv(), GBK); return ok(keypad.getBytes(ASCII));
            case Instruction.DISPLAY_TEXT: in.u8(); in.u8(); in.u8(); in.u16(); display = new String(in.lv2(), GBK); return ok(null);
            case Instruction.GET_PRINTER_STATUS: return ok(new byte[]{0});
            case Instruction.PRINT_DATA:
            case Instruction.PRINT_DATA_NOT_FIX_DATA: return print(in);
            case Instruction.RESET_PRINTER:
            case Instruction.SET_PRINT_FORMAT: return ok(null);
            case Instruction.ACTIVE_M1_CARD: authedSector = -1; return cardPresent ? ok(uid()) : status(0x6A82, null);
            case Instruction.AUTH_M1_CARD: {
                int type = in.u8(), block = in.u8();
                byte[] key = in.lv(), trailer = m1[block / 4 * 4 + 3];
                byte[] want = type == 0x61 ? Arrays.copyOfRange(trailer, 10, 16) : Arrays.copyOfRange(trailer, 0, 6);
                authedSector = Arrays.equals(key, want) ? block / 4 : -1;
                return authedSector >= 0 ? ok(null) : status(0x6982, null);
            }
            // This stub returns the block as stored, so reading a trailer gives back key A. A
            // MIFARE Classic card always reads key A as zeros.
            case Instruction.READ_M1_CARD_DATA: { int b = in.u8(); return b / 4 == authedSector ? ok(m1[b].clone()) : status(0x6982, null); }
            case Instruction.WRITE_M1_CARD_DATA: {
                int b = in.u8();
                if (b / 4 != authedSector) return status(0x6982, null);
                byte[] d = in.lv();
                Arrays.fill(m1[b], (byte) 0);
                System.arraycopy(d, 0, m1[b], 0, Math.min(16, d.length));
                return ok(null);
            }
            case Instruction.ADD_DATA_TO_M1_CARD: return value(in, 1);
            case Instruction.SUB_DATA_FROM_M1_CARD: return value(in, -1);
            case Instruction.READ_SERIAL_NO: return ok(number("serial:" + in.u8()));
            case Instruction.UPDATE_SERIAL_NO: return setNumber("serial:" + in.u8(), in.rest());
            case Instruction.READ_BATCH_NO: return ok(number("batch:" + in.u8()));
            case Instruction.UPDATE_BATCH_NO: return setNumber("batch:" + in.u8(), in.rest());
            case Instruction.SAVE_INDUSTRY_ID: return put("industry", in);
            case Instruction.GET_INDUSTRY_ID: return get("industry", in);
            case Instruction.CLEAR_INDUSTRY_ID: return del("industry", in);
            case Instruction.SAVE_PUBLIC_KEY_CERT: return put("cert", in);
            case Instruction.GET_PUBLIC_KEY_CERT: return get("cert", in);
            case Instruction.CLEAR_PUBLIC_KEY_CERT: return del("cert", in);
            case Instruction.SAVE_SCRIPT_INFO: return put("script", in);
            case Instruction.GET_SCRIPT_INFO: return get("script", in);
            case Instruction.CLEAR_SCRIPT_INFO: return del("script", in);
            case Instruction.SAVE_SETTLEMENT_INFO: return put("settlement", in);
            case Instruction.GET_SETTLEMENT_INFO: return get("settlement", in);
            case Instruction.CLEAR_SETTLEMENT_INFO: return del("settlement", in);
            case Instruction.SAVE_VOID_INFO: return put("void", in);
            case Instruction.GET_VOID_INFO: return get("void", in);
            case Instruction.CLEAR_VOID_INFO: return del("void", in);
            case Instruction.SET_TERM_PARAM: return put("termparam", in);
            case Instruction.GET_TERM_PARAM: return get("termparam", in);
            case Instruction.SAVE_FLOW_RECORD_DATA: return save("flow", in);
            case Instruction.UPDATE_FLOW_RECORD: return update("flow", in);
            case Instruction.GET_FLOW_RECORD: return find("flow", in);
            case Instruction.GET_FLOW_RECORD_NUM: return count("flow", in);
            case Instruction.CLEAR_FLOW_RECORD: return clear("flow", in);
            case Instruction.SAVE_OFFLINE_FLOW_RECORD_DATA: return save("offline", in);
            case Instruction.GET_OFFLINE_FLOW_RECORD: return find("offline", in);
            case Instruction.GET_OFFLINE_FLOW_RECORD_NUM: return count("offline", in);
            case Instruction.CLEAR_OFFLINE_FLOW_RECORD: return clear("offline", in);
            case Instruction.SAVE_FAIL_OFFLINE_FLOW_RECORD_DATA: return save("failoffline", in);
            case Instruction.GET_FAIL_OFFLINE_FLOW_RECORD: return find("failoffline", in);
            case Instruction.GET_FAIL_OFFLINE_FLOW_RECORD_NUM: return count("failoffline", in);
            case Instruction.CLEAR_ALL_FAIL_OFFLINE_FLOW_RECORD: return clear("failoffline", in);
            case Instruction.GET_ALL_FAIL_OFFLINE_FLOW_RECORD: {
                List<byte[]> list = store("failoffline", in.u8());
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write(list.size() >> 8);
                out.write(list.size());
                for (byte[] r : list) out.write(lv2(r), 0, r.length + 2);
                return ok(out.toByteArray());
            }
            case Instruction.SAVE_SIGN_INFO_DATA: return save("sign", in);
            case Instruction.UPDATE_SIGN_INFO: return update("sign", in);
            case Instruction.GET_SIGN_INFO: return find("sign", in);
            case Instruction.GET_SIGN_INFO_NUM: return count("sign", in);
            case Instruction.CLEAR_SIGN_INFO: return clear("sign", in);
            case Instruction.ECASH_BALANCE: return cardPresent ? ok(u32(ecash)) : status(0x6A82, null);
            case Instruction.ECASH_TRADE: {
                int amount = in.u32();
                if (amount > ecash) return status(0x6A84, null);
                ecash -= amount;
                return ok(u32(ecash));
            }
            case Instruction.START_TRADE: in.u8(); return startTrade(in.u32(), in.u8());
            case Instruction.FINISH_TRADE: return finishTrade(in.u8() == 1, in.lv());
            case Instruction.GET_EMV_DATA: return ok(tlvOf(tags(in.lv(), false)));
            case Instruction.PROMPT_PULL_OUT_CARD: display = "请拔卡"; return ok(null);
            case Instruction.SET_ONLINE_DOL: return setDol(0, in);
            case Instruction.SET_RESPONE_DOL: return setDol(1, in);
            case Instruction.GET_ONLINE_DOL: return getDol(0);
            case Instruction.GET_RESPONE_DOL: return getDol(1);
            case Instruction.ADD_AID: {
                in.u8();
                byte[] content = in.lv2();
                byte[] aid = tlv(content).get("9F06");
                if (aid == null) return status(0x6A80, null);
                aids.put(toHex(aid), content);
                return ok(null);
            }
            case Instruction.DEL_AID: return aids.remove(toHex(in.lv())) != null ? ok(null) : status(0x6A82, null);
            case Instruction.CLEAR_AID: aids.clear(); return ok(null);
            case Instruction.SET_PUK: {
                int group = in.u8();
                byte[] content = in.lv2();
                Map<String, byte[]> t = tlv(content);
                if (t.get("9F06") == null || t.get("9F22") == null) return status(0x6A80, null);
                String rid = toHex(t.get("9F06"));
                int index = t.get("9F22")[0] & 0xff;
                puks.removeIf(p -> p[1].equals(rid) && (Integer) p[2] == index);
                puks.add(new Object[]{group, rid, index, content});
                return ok(null);
            }
            case Instruction.GET_PUK: {
                String rid = toHex(in.lv());
                int index = in.u8();
                for (Object[] p : puks) if (p[1].equals(rid) && (Integer) p[2] == index) return ok((byte[]) p[3]);
                return status(0x6A82, null);
            }
            case Instruction.CLEAR_PUK: {
                int group = in.u8();
                puks.removeIf(p -> (Integer) p[0] == group);
                return ok(null);
            }
            default: return status(0x6D00, null);
        }
    }

    private byte[] requestCard(int mask) {
        if (!cardPresent) return null; // waits for a card that never comes
        int type = (mask & 2) != 0 ? 2 : (mask & 4) != 0 ? 4 : (mask & 1) != 0 ? 1 : 0;
        if (type == 0) return status(0x6A80, null);
        lastPan = CARD_PAN;
        String track2 = CARD_PAN + "=" + EXPIRY + "2201234567890";
        byte[] fields = cat(pair("pan", CARD_PAN), pair("track2", track2), pair("expiryDate", EXPIRY), pair("serviceCode", "220"));
        if (type != 1) {
            String ic = toHex(cat(tlvItem("5A", hex(CARD_PAN)), tlvItem("5F24", hex(EXPIRY + "31")), tlvItem("5F34", new byte[]{1}),
                    tlvItem("57", hex(track2.replace('=', 'D') + "F"))));
            fields = cat(fields, pair("icData", ic));
        }
        return ok(cat(new byte[]{(byte) type}, fields));
    }

    private byte[] loadKey(String type, In in) throws GeneralSecurityException {
        in.u8();
        int index = in.u8();
        byte[] key = in.lv(), kcv = in.lv();
        if (key.length != 16 && key.length != 8) return status(0x6A80, null);
        if (kcv.length > 0 && !Arrays.equals(kcv, Arrays.copyOf(des(Cipher.ENCRYPT_MODE, key, new byte[8]), kcv.length))) {
            return status(0x6988, null);
        }
        keys.put(type + ":" + index, key);
        return ok(null);
    }

    /** ISO 9564 format 0: the PIN field XOR the card number field, under the PIN key. */
    private byte[] pin(int index) throws GeneralSecurityException {
        byte[] key = keys.get("PIN:" + index);
        if (key == null || lastPan == null) return status(0x6985, null);
        byte[] pinField = hex(String.format("0%d%-14s", keypad.length(), keypad).replace(' ', 'F'));
        byte[] panField = hex("0000" + lastPan.substring(lastPan.length() - 13, lastPan.length() - 1));
        for (int i = 0; i < 8; i++) pinField[i] ^= panField[i];
        return ok(des(Cipher.ENCRYPT_MODE, key, pinField));
    }

    /** Algorithm 1: XOR of the 8-byte blocks, then encrypted; 2: CBC with a zero IV, the last block. */
    private byte[] mac(int index, int alg, byte[] data) throws GeneralSecurityException {
        byte[] key = keys.get("MAC:" + index);
        if (key == null) return status(0x6985, null);
        byte[] padded = Arrays.copyOf(data, (data.length + 7) / 8 * 8);
        if (alg == 2) {
            Cipher c = Cipher.getInstance("DESede/CBC/NoPadding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k24(key), "DESede"), new IvParameterSpec(new byte[8]));
            byte[] out = c.doFinal(padded);
            return ok(Arrays.copyOfRange(out, out.length - 8, out.length));
        }
        if (alg != 1) return status(0x6A80, null);
        byte[] x = new byte[8];
        for (int i = 0; i < padded.length; i++) x[i % 8] ^= padded[i];
        return ok(des(Cipher.ENCRYPT_MODE, key, x));
    }

    private byte[] print(In in) {
        int feed = in.u8(), pages = in.u8();
        List<String> lines = new ArrayList<String>();
        while (in.remaining() > 0) {
            in.u8();
            in.u8();
            lines.add(new String(in.lv2(), GBK) + (feed == 1 ? "\n" : ""));
        }
        for (int p = 0; p < pages; p++) paper.addAll(lines);
        return ok(null);
    }

    private byte[] value(In in, int sign) {
        int b = in.u8();
        if (b / 4 != authedSector) return status(0x6982, null);
        byte[] d = in.lv();
        int amount = 0;
        for (int i = d.length - 1; i >= 0; i--) amount = (amount << 8) | (d[i] & 0xff);
        // This stub uses only bytes 0 to 3 of the block as a little-endian value and leaves the
        // other 12 bytes as they were. A MIFARE Classic value block holds the value twice plain
        // and once inverted, plus address bytes, and the card refuses to increment or decrement a
        // block that is not in that format.
        int v = (m1[b][0] & 0xff) | (m1[b][1] & 0xff) << 8 | (m1[b][2] & 0xff) << 16 | (m1[b][3] & 0xff) << 24;
        v += sign * amount;
        if (v < 0) return status(0x6A84, null);
        for (int i = 0; i < 4; i++) m1[b][i] = (byte) (v >> (8 * i));
        return ok(Arrays.copyOf(m1[b], 4));
    }

    private byte[] number(String key) {
        byte[] v = values.get(key);
        return v == null ? "000001".getBytes(ASCII) : v;
    }

    private byte[] setNumber(String key, byte[] digits) {
        if (digits.length != 6) return status(0x6A80, null);
        values.put(key, digits);
        return ok(null);
    }

    private byte[] put(String kind, In in) {
        int index = in.u8();
        values.put(kind + ":" + index, in.lv2());
        return ok(null);
    }

    private byte[] get(String kind, In in) {
        byte[] v = values.get(kind + ":" + in.u8());
        return v == null ? status(0x6A82, null) : ok(lv2(v));
    }

    private byte[] del(String kind, In in) {
        values.remove(kind + ":" + in.u8());
        return ok(null);
    }

    private List<byte[]> store(String kind, int index) {
        List<byte[]> list = records.get(kind + ":" + index);
        if (list == null) records.put(kind + ":" + index, list = new ArrayList<byte[]>());
        return list;
    }

    private byte[] save(String kind, In in) {
        List<byte[]> list = store(kind, in.u8());
        byte[] r = in.lv2();
        if (r.length < 6) return status(0x6A80, null);
        list.add(r);
        return ok(null);
    }

    private byte[] update(String kind, In in) {
        List<byte[]> list = store(kind, in.u8());
        byte[] r = in.lv2();
        for (int i = 0; i < list.size(); i++) {
            if (r.length >= 6 && Arrays.equals(Arrays.copyOf(list.get(i), 6), Arrays.copyOf(r, 6))) {
                list.set(i, r);
                return ok(null);
            }
        }
        return status(0x6A82, null);
    }

    /** Mode 0: by voucher number; mode 1: by position, 0 the newest. */
    private byte[] find(String kind, In in) {
        List<byte[]> list = store(kind, in.u8());
        if (in.u8() == 0) {
            byte[] voucher = in.rest();
            for (byte[] r : list) if (Arrays.equals(Arrays.copyOf(r, 6), voucher)) return ok(lv2(r));
            return status(0x6A82, null);
        }
        int pos = in.u16();
        return pos < list.size() ? ok(lv2(list.get(list.size() - 1 - pos))) : status(0x6A82, null);
    }

    private byte[] count(String kind, In in) {
        int n = store(kind, in.u8()).size();
        return ok(new byte[]{(byte) (n >> 8), (byte) n});
    }

    private byte[] clear(String kind, In in) {
        store(kind, in.u8()).clear();
        return ok(null);
    }

    /** Needs the card's AID among the AIDs loaded; the ARQC is the card key's CBC MAC over amount, number and counter. */
    private byte[] startTrade(int amount, int busiType) throws GeneralSecurityException {
        if (!cardPresent) return status(0x6A82, null);
        if (!aids.containsKey(CARD_AID)) return status(0x6A81, null);
        tx.clear();
        atc++;
        byte[] un = new byte[4];
        random.nextBytes(un);
        tx.put("9F02", hex(String.format("%012d", amount)));
        tx.put("9F03", new byte[6]);
        tx.put("9A", hex(new java.text.SimpleDateFormat("yyMMdd").format(new java.util.Date())));
        tx.put("9C", new byte[]{(byte) busiType});
        tx.put("5F2A", hex("0156"));
        tx.put("9F1A", hex("0156"));
        tx.put("9F37", un);
        tx.put("9F36", new byte[]{(byte) (atc >> 8), (byte) atc});
        tx.put("82", hex("7C00"));
        tx.put("84", hex(CARD_AID));
        tx.put("95", new byte[5]);
        tx.put("9F10", hex("07010103A00000010A01000000000000000000"));
        tx.put("5A", hex(CARD_PAN));
        tx.put("5F34", new byte[]{1});
        tx.put("9F27", new byte[]{(byte) 0x80});
        tx.put("9F26", cryptogram());
        lastPan = CARD_PAN;
        return ok(tlvOf(Arrays.asList("9F26", "9F27", "9F10", "9F37", "9F36", "95", "9A", "9C", "9F02", "5F2A", "82", "9F1A", "9F03", "84", "5A", "5F34")));
    }

    private byte[] cryptogram() throws GeneralSecurityException {
        byte[] d = cat(tx.get("9F02"), tx.get("9F37"), tx.get("9F36"));
        Cipher c = Cipher.getInstance("DESede/CBC/NoPadding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k24(CARD_KEY), "DESede"), new IvParameterSpec(new byte[8]));
        byte[] out = c.doFinal(Arrays.copyOf(d, (d.length + 7) / 8 * 8));
        return Arrays.copyOfRange(out, out.length - 8, out.length);
    }

    /** The host's answer is the ARPC (8 bytes) and ARC (2): the ARQC XOR the ARC, under the card key. "3030" approves. */
    private byte[] finishTrade(boolean online, byte[] arpc) throws GeneralSecurityException {
        if (!tx.containsKey("9F26")) return status(0x6985, null);
        boolean approved = false;
        if (online && arpc.length == 10) {
            byte[] x = tx.get("9F26").clone();
            x[0] ^= arpc[8];
            x[1] ^= arpc[9];
            approved = Arrays.equals(des(Cipher.ENCRYPT_MODE, CARD_KEY, x), Arrays.copyOf(arpc, 8)) && arpc[8] == 0x30 && arpc[9] == 0x30;
        }
        tx.put("9F27", new byte[]{(byte) (approved ? 0x40 : 0x00)});
        tx.put("8A", online && arpc.length == 10 ? Arrays.copyOfRange(arpc, 8, 10) : "Z3".getBytes(ASCII));
        atc++;
        tx.put("9F36", new byte[]{(byte) (atc >> 8), (byte) atc});
        tx.put("9F26", cryptogram());
        return ok(tlvOf(Arrays.asList("9F26", "9F27", "8A", "9F36", "95")));
    }

    private byte[] setDol(int which, In in) {
        int type = in.u8();
        dols.put(which, cat(new byte[]{(byte) type}, in.lv()));
        return ok(null);
    }

    private byte[] getDol(int which) {
        byte[] d = dols.get(which);
        if (d == null) return status(0x6A82, null);
        return ok(tlvOf(tags(Arrays.copyOfRange(d, 1, d.length), d[0] == 1)));
    }

    /** Tags of a tag list; with lengths, each tag is followed by a length byte. */
    private static List<String> tags(byte[] list, boolean withLengths) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.length; ) {
            int n = (list[i] & 0x1f) == 0x1f ? 2 : 1;
            out.add(toHex(Arrays.copyOfRange(list, i, i + n)));
            i += n + (withLengths ? 1 : 0);
        }
        return out;
    }

    private byte[] tlvOf(List<String> tags) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String t : tags) {
            byte[] v = tx.get(t);
            if (t.equals("9F79")) v = u32(ecash);
            if (v != null) {
                byte[] item = tlvItem(t, v);
                out.write(item, 0, item.length);
            }
        }
        return out.toByteArray();
    }

    private static Map<String, byte[]> tlv(byte[] d) {
        Map<String, byte[]> m = new HashMap<String, byte[]>();
        for (int i = 0; i < d.length; ) {
            int n = (d[i] & 0x1f) == 0x1f ? 2 : 1;
            String tag = toHex(Arrays.copyOfRange(d, i, i + n));
            i += n;
            int len = d[i] & 0xff;
            i++;
            if (len == 0x81) len = d[i++] & 0xff;
            m.put(tag, Arrays.copyOfRange(d, i, i + len));
            i += len;
        }
        return m;
    }

    private static byte[] tlvItem(String tag, byte[] v) {
        return cat(hex(tag), v.length > 127 ? new byte[]{(byte) 0x81, (byte) v.length} : new byte[]{(byte) v.length}, v);
    }

    private byte[] uid() {
        return hex("A1B2C3D4");
    }

    private static byte[] k24(byte[] k) {
        return k.length == 8 ? cat(k, k, k) : cat(k, Arrays.copyOf(k, 8));
    }

    private static byte[] des(int mode, byte[] key, byte[] data) throws GeneralSecurityException {
        Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
        c.init(mode, new SecretKeySpec(k24(key), "DESede"));
        return c.doFinal(data);
    }

    private static byte[] pair(String name, String value) {
        return cat(lv(name.getBytes(ASCII)), lv2(value.getBytes(GBK)));
    }

    private static byte[] status(int sw, byte[] data) {
        byte[] d = data == null ? new byte[0] : data;
        return cat(new byte[]{(byte) ((d.length + 2) >> 8), (byte) (d.length + 2), (byte) (sw >> 8), (byte) sw}, d);
    }

    private static byte[] ok(byte[] data) {
        return status(0x9000, data);
    }

    private static byte[] u32(int v) {
        return new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }

    private static byte[] lv(byte[] v) {
        return cat(new byte[]{(byte) v.length}, v);
    }

    private static byte[] lv2(byte[] v) {
        return cat(new byte[]{(byte) (v.length >> 8), (byte) v.length}, v);
    }

    private static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) out.write(p, 0, p.length);
        return out.toByteArray();
    }

    public static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    public static String toHex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02X", x & 0xff));
        return sb.toString();
    }

    /** Reads the fields of an instruction's data. */
    private static final class In {
        private final byte[] d;
        private int p = 0;

        In(byte[] d) { this.d = d; }

        int remaining() { return d.length - p; }

        int u8() { if (p >= d.length) throw new IndexOutOfBoundsException(); return d[p++] & 0xff; }

        int u16() { return (u8() << 8) | u8(); }

        int u32() { return (u16() << 16) | u16(); }

        byte[] take(int n) {
            if (p + n > d.length) throw new IndexOutOfBoundsException();
            byte[] b = Arrays.copyOfRange(d, p, p + n);
            p += n;
            return b;
        }

        byte[] lv() { return take(u8()); }

        byte[] lv2() { return take(u16()); }

        byte[] rest() { return take(remaining()); }
    }
}
