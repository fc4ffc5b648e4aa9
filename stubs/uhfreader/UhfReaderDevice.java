/*
 * Stand-in for a UHF RFID reader device (the handheld's module, the Bluetooth and USB readers and the
 * network reader). It holds tags with EPC, TID and USER memory and kill/access passwords, keeps its
 * settings, and answers the frames of the reader protocol that stubs/com/rscja/deviceapi/DeviceAPI
 * builds: inventory (single, continuous with tag frames pushed or buffered, numbered packets), read,
 * write, block write, erase, lock, kill, filter, the settings, its flash tag store and firmware update.
 * A transport hands it the bytes it receives with receive(bytes, out); replies go to out.
 */
package uhfreader;

import com.rscja.deviceapi.DeviceAPI;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Bank 1 words 0 and 1 hold CRC and PC. This stub fills only the PC length bits and leaves the CRC
 * word zero, whereas a Gen2 tag keeps a CRC-16 computed over PC and EPC there. Later writes to
 * bank 1 never update either word.
 */
public class UhfReaderDevice {
    public static final int TAG_FRAME = 0x83, INDEXED = 0xE0, SET_FASTID = 0x3E, SET_RFLINK = 0x42,
            ANT_WORK_TIME_SET = 0x4A, ANT_WORK_TIME_GET = 0x4C;

    /** One tag: memory banks 0 (kill and access password), 1 (CRC, PC, EPC), 2 (TID), 3 (USER). */
    public static class Tag {
        final byte[][] banks = new byte[4][];
        volatile float rssi;
        boolean killed;
        byte[] lock;

        public String epc() {
            int words = (banks[1][2] & 0xFF) >> 3;
            return hex(Arrays.copyOfRange(banks[1], 4, 4 + words * 2));
        }

        public String user() {
            return hex(banks[3]);
        }
    }

    private final List<Tag> tags = new CopyOnWriteArrayList<>();
    private final Map<Integer, byte[]> settings = new HashMap<>();
    private final Map<Integer, byte[]> packets = new HashMap<>();
    private final Set<String> flash = new LinkedHashSet<>();
    private final boolean pushTags;
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private Consumer<byte[]> out;
    private volatile boolean inventory;
    private int roundIndex;
    private int[] boardVersion = {2, 20};
    private int battery = 80;
    private ByteArrayOutputStream firmware;

    /** pushTags: during continuous inventory push a tag frame per tag seen (network and USB readers). */
    public UhfReaderDevice(boolean pushTags) {
        this.pushTags = pushTags;
        reset();
    }

    private void reset() {
        settings.clear();
        settings.put(DeviceAPI.SET_POWER, new byte[]{30, 1});
        settings.put(DeviceAPI.SET_REGION, new byte[]{1, 1});
        settings.put(DeviceAPI.SET_EPCTID_MODE, new byte[]{1, 0, 0, 0});
        settings.put(DeviceAPI.SET_ANT, new byte[]{0, 1});
    }

    public Tag addTag(String epc, String tid, String user, String accessPwd, String killPwd, float rssi) {
        Tag t = new Tag();
        t.banks[0] = bytes(killPwd + accessPwd);
        byte[] e = bytes(epc);
        t.banks[1] = new byte[4 + e.length];
        t.banks[1][2] = (byte) ((e.length / 2) << 3);
        System.arraycopy(e, 0, t.banks[1], 4, e.length);
        t.banks[2] = bytes(tid);
        t.banks[3] = bytes(user);
        t.rssi = rssi;
        tags.add(t);
        return t;
    }

    public void setRssi(Tag t, float rssi) {
        t.rssi = rssi;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public void setBoardVersion(int major, int minor) {
        boardVersion = new int[]{major, minor};
    }

    public int[] getBoardVersion() {
        return boardVersion;
    }

    /** The reader's trigger key: pushes a key frame. */
    public void pressKey(int key) {
        send(0xE6, new byte[]{(byte) key});
    }

    /** Bytes received from the host; complete frames are answered on out. */
    public synchronized void receive(byte[] data, Consumer<byte[]> out) {
        this.out = out;
        pending.write(data, 0, data.length);
        byte[] buf = pending.toByteArray();
        int pos = 0;
        while (buf.length - pos >= 8) {
            if ((buf[pos] & 0xFF) != 0xA5 || (buf[pos + 1] & 0xFF) != 0x5A) { pos++; continue; }
            int total = ((buf[pos + 2] & 0xFF) << 8) | (buf[pos + 3] & 0xFF);
            if (total < 8) { pos++; continue; }
            if (buf.length - pos < total) break;
            int xor = 0;
            for (int i = pos + 2; i < pos + total - 3; i++) xor ^= buf[i];
            if ((byte) xor == buf[pos + total - 3]) {
                int cmd = buf[pos + 4] & 0xFF;
                byte[] reply = handle(cmd, Arrays.copyOfRange(buf, pos + 5, pos + total - 3));
                if (reply != null) send(cmd + 1, reply);
            }
            pos += total;
        }
        pending.reset();
        pending.write(buf, pos, buf.length - pos);
    }

    private void send(int cmd, byte[] data) {
        int total = data.length + 8;
        byte[] f = new byte[total];
        f[0] = (byte) 0xA5;
        f[1] = 0x5A;
        f[2] = (byte) (total >> 8);
        f[3] = (byte) total;
        f[4] = (byte) cmd;
        System.arraycopy(data, 0, f, 5, data.length);
        int xor = 0;
        for (int i = 2; i < total - 3; i++) xor ^= f[i];
        f[total - 3] = (byte) xor;
        f[total - 2] = 0x0D;
        f[total - 1] = 0x0A;
        Consumer<byte[]> o = out;
        if (o != null) o.accept(f);
    }

    private static final byte[] OK = {1}, FAIL = {0};

    private static byte[] ok(byte[] value) {
        byte[] r = new byte[value.length + 1];
        r[0] = 1;
        System.arraycopy(value, 0, r, 1, value.length);
        return r;
    }

    private byte[] handle(int cmd, byte[] d) {
        Cursor c = new Cursor(d);
        switch (cmd) {
            case DeviceAPI.VERSION: return ok("UHF-SIM 1.0".getBytes());
            case DeviceAPI.STM32_VERSION: return ok((boardVersion[0] + "." + boardVersion[1]).getBytes());
            // This is always the same fixed reading, whereas a real module reports its measured
            // temperature.
            case DeviceAPI.GET_TEMPERATURE: return ok(new byte[]{0x0B, (byte) 0xB8});
            case DeviceAPI.SET_POWER:
                if (d.length < 1 || d[0] < 1 || d[0] > 30) return FAIL;
                settings.put(cmd, d);
                return OK;
            case DeviceAPI.SET_ANT:
                settings.put(cmd, Arrays.copyOfRange(d, 1, d.length));
                return OK;
            case DeviceAPI.SET_REGION: case DeviceAPI.SET_GEN2: case DeviceAPI.SET_PROTOCOL: case DeviceAPI.SET_CW:
            case DeviceAPI.SET_EPCTID_MODE: case DeviceAPI.SET_SLEEP: case DeviceAPI.SET_TAGFOCUS: case SET_FASTID:
            case SET_RFLINK: case DeviceAPI.SET_BEEP: case DeviceAPI.SET_JUMP_FREQUENCY: case DeviceAPI.SET_R6_WORKMODE:
            case DeviceAPI.SET_FILTER:
                settings.put(cmd, d);
                return OK;
            case DeviceAPI.GET_POWER: case DeviceAPI.GET_REGION: case DeviceAPI.GET_GEN2: case DeviceAPI.GET_PROTOCOL:
            case DeviceAPI.GET_CW: case DeviceAPI.GET_ANT: case DeviceAPI.GET_EPCTID_MODE: case DeviceAPI.GET_SLEEP:
            case DeviceAPI.GET_TAGFOCUS: case SET_FASTID + 2: case SET_RFLINK + 2: case DeviceAPI.GET_BEEP: {
                byte[] v = settings.get(cmd - 2);
                return v == null ? ok(new byte[]{0}) : ok(v);
            }
            case ANT_WORK_TIME_SET:
                settings.put(0x200 + c.u8(), Arrays.copyOfRange(d, 1, d.length));
                return OK;
            case ANT_WORK_TIME_GET: {
                int ant = c.u8();
                byte[] v = settings.get(0x200 + ant);
                return v == null ? FAIL : ok(concat(new byte[]{(byte) ant}, v));
            }
            case DeviceAPI.SOFT_RESET:
                reset();
                return OK;
            case DeviceAPI.CONFIG: {
                int sub = c.u8();
                if (sub % 2 == 1) {
                    settings.put(0x100 + sub + 1, Arrays.copyOfRange(d, 1, d.length));
                    return OK;
                }
                byte[] v = settings.get(0x100 + sub);
                return v == null ? FAIL : concat(new byte[]{(byte) sub}, v);
            }
            case DeviceAPI.INVENTORY_SINGLE: {
                List<Tag> seen = round();
                return seen.isEmpty() ? FAIL : ok(record(seen.get(0)));
            }
            case DeviceAPI.INVENTORY_START:
                startInventory();
                return null;
            case DeviceAPI.INVENTORY_STOP:
                inventory = false;
                packets.clear();
                return OK;
            case DeviceAPI.GET_TAGS:
                if (!inventory) return FAIL;
                return ok(concat(new byte[]{(byte) (++roundIndex >> 8), (byte) roundIndex}, records(round(), true)));
            case DeviceAPI.USB_GET_TAGS:
                return ok(records(round(), true));
            case INDEXED: {
                int n = c.u16();
                byte[] p = packets.get(n);
                if (p == null && inventory) {
                    p = concat(new byte[]{(byte) (n >> 8), (byte) n}, records(round(), boardVersion[0] > 2 || boardVersion[0] == 2 && boardVersion[1] >= 20));
                    packets.put(n, p);
                }
                return p == null ? new byte[2] : p;
            }
            case DeviceAPI.BT: {
                int sub = c.u8();
                // The battery level is a fixed field that nothing changes, unlike a Bluetooth
                // reader reporting its actual charge.
                if (sub == 1) return ok(new byte[]{(byte) battery});
                if (sub == 3) {
                    settings.put(DeviceAPI.SET_BEEP, new byte[]{(byte) c.u8()});
                    return OK;
                }
                return FAIL;
            }
            case DeviceAPI.FLASH_DELETE:
                flash.clear();
                return OK;
            case DeviceAPI.FLASH_COUNT:
                return ok(new byte[]{(byte) (flash.size() >> 8), (byte) flash.size()});
            case DeviceAPI.FLASH_TAGS: {
                ByteArrayOutputStream o = new ByteArrayOutputStream();
                o.write(flash.size());
                for (String e : flash) { byte[] b = bytes(e); o.write(b.length); o.write(b, 0, b.length); }
                return ok(o.toByteArray());
            }
            // Answers OK without entering any bootloader.
            case DeviceAPI.JUMP_BOOT:
                return OK;
            case DeviceAPI.START_UPDATE:
                firmware = new ByteArrayOutputStream();
                return OK;
            // Chunks are only collected in memory. STOP_UPDATE then discards them, so nothing is
            // flashed and the reported versions stay as they were, unlike a reader that installs
            // the image.
            case DeviceAPI.UPDATING: {
                if (firmware == null) return FAIL;
                byte[] chunk = c.lengthPrefixed();
                firmware.write(chunk, 0, chunk.length);
                return OK;
            }
            case DeviceAPI.STOP_UPDATE: {
                boolean had = firmware != null && firmware.size() > 0;
                firmware = null;
                return had ? OK : FAIL;
            }
            case DeviceAPI.READ: case DeviceAPI.WRITE: case DeviceAPI.BLOCK_WRITE: case DeviceAPI.BLOCK_ERASE:
            case DeviceAPI.LOCK: case DeviceAPI.GB_LOCK: case DeviceAPI.KILL:
                return access(cmd, c);
            default:
                return FAIL;
        }
    }

    /** Read, write, erase, lock and kill on the first tag that matches the command's select. */
    private byte[] access(int cmd, Cursor c) {
        byte[] pwd = c.lengthPrefixed();
        int fBank = c.u8(), fPtr = c.u16(), fCnt = c.u16();
        byte[] fData = c.lengthPrefixed();
        Tag tag = null;
        for (Tag t : tags) {
            if (!t.killed && matches(t, fBank, fPtr, fCnt, fData)) { tag = t; break; }
        }
        if (tag == null) return FAIL;
        byte[] access = Arrays.copyOfRange(tag.banks[0], 4, 8);
        boolean open = Arrays.equals(access, new byte[4]);
        if (cmd == DeviceAPI.KILL) {
            byte[] kill = Arrays.copyOfRange(tag.banks[0], 0, 4);
            if (Arrays.equals(kill, new byte[4]) || !Arrays.equals(kill, pwd)) return FAIL;
            tag.killed = true;
            return OK;
        }
        if (!open && !Arrays.equals(access, pwd)) return FAIL;
        if (cmd == DeviceAPI.LOCK || cmd == DeviceAPI.GB_LOCK) {
            // The lock payload is only stored. Later WRITE, BLOCK_WRITE and BLOCK_ERASE never
            // consult it, whereas a Gen2 tag refuses writes to a bank that has been locked.
            tag.lock = Arrays.copyOfRange(c.d, c.p, c.d.length);
            return OK;
        }
        int bank = c.u8(), ptr = c.u16(), words = c.u16();
        byte[] mem = tag.banks[bank & 3];
        if ((ptr + words) * 2 > mem.length) return FAIL;
        if (cmd == DeviceAPI.READ) return ok(Arrays.copyOfRange(mem, ptr * 2, (ptr + words) * 2));
        byte[] data = cmd == DeviceAPI.BLOCK_ERASE ? new byte[words * 2] : c.lengthPrefixed();
        if (data.length < words * 2) return FAIL;
        System.arraycopy(data, 0, mem, ptr * 2, words * 2);
        return OK;
    }

    private static boolean matches(Tag t, int bank, int ptr, int bits, byte[] data) {
        if (bits == 0) return true;
        byte[] mem = t.banks[bank & 3];
        for (int i = 0; i < bits; i++) {
            int at = ptr + i;
            if (at / 8 >= mem.length || i / 8 >= data.length) return false;
            if (((mem[at / 8] >> (7 - at % 8)) & 1) != ((data[i / 8] >> (7 - i % 8)) & 1)) return false;
        }
        return true;
    }

    /** Tags in the field that pass the filter (bank, pointer and length in bits, data). */
    private List<Tag> round() {
        byte[] f = settings.get(DeviceAPI.SET_FILTER);
        List<Tag> seen = new ArrayList<>();
        for (Tag t : tags) {
            if (t.killed) continue;
            if (f != null) {
                Cursor c = new Cursor(f);
                if (!matches(t, c.u8(), c.u16(), c.u16(), c.lengthPrefixed())) continue;
            }
            seen.add(t);
            flash.add(t.epc());
        }
        return seen;
    }

    private byte[] record(Tag t) {
        byte[] mode = settings.get(DeviceAPI.SET_EPCTID_MODE);
        int words = (t.banks[1][2] & 0xFF) >> 3;
        byte[] r = Arrays.copyOfRange(t.banks[1], 2, 4 + words * 2);
        if (mode[0] >= 1) r = concat(r, t.banks[2]);
        if (mode[0] == 2) {
            int from = Math.min(mode[1] * 2, t.banks[3].length), to = Math.min(from + mode[2] * 2, t.banks[3].length);
            r = concat(r, Arrays.copyOfRange(t.banks[3], from, to));
        }
        int raw = 65535 - Math.round(-t.rssi * 10);
        byte[] ant = settings.get(DeviceAPI.SET_ANT);
        return concat(r, new byte[]{(byte) (raw >> 8), (byte) raw, (byte) (Integer.numberOfTrailingZeros(ant[ant.length - 1] | 0x100) + 1)});
    }

    /** Tag count, then each record (full, or the EPC alone) with a length byte before it. */
    private byte[] records(List<Tag> seen, boolean full) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.write(seen.size());
        for (Tag t : seen) {
            byte[] r = full ? record(t) : bytes(t.epc());
            o.write(r.length);
            o.write(r, 0, r.length);
        }
        return o.toByteArray();
    }

    private void startInventory() {
        inventory = true;
        packets.clear();
        if (!pushTags) return;
        Thread pusher = new Thread(() -> {
            while (inventory) {
                for (Tag t : round()) {
                    if (inventory) send(TAG_FRAME, record(t));
                }
                try {
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "uhf-inventory");
        pusher.setDaemon(true);
        pusher.start();
    }

    private static class Cursor {
        final byte[] d;
        int p;

        Cursor(byte[] d) {
            this.d = d;
        }

        int u8() {
            return p < d.length ? d[p++] & 0xFF : 0;
        }

        int u16() {
            return (u8() << 8) | u8();
        }

        byte[] lengthPrefixed() {
            int n = u8();
            byte[] r = Arrays.copyOfRange(d, Math.min(p, d.length), Math.min(p + n, d.length));
            p += n;
            return r;
        }
    }

    static byte[] concat(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    public static byte[] bytes(String hex) {
        byte[] r = new byte[hex.length() / 2];
        for (int i = 0; i < r.length; i++) r[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return r;
    }

    public static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02X", x & 0xFF));
        return s.toString();
    }
}
