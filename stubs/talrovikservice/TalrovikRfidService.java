/*
 * Stand-in for the Talrovik RFID service app (com.talrovik.rfidservice): it answers the
 * com.talrovik.rfid.action.* broadcasts that ModuleController sends with the com.talrovik.rfid.reply.*
 * broadcasts it reads. Its module holds tags (EPC, TID, access password): an inventory round reports
 * each tag and ends with inventorytagend (about 50 ms a round), and writetag writes words of the EPC or
 * USER bank when the password matches. start(context) registers it; stop() removes it.
 */
package talrovikservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TalrovikRfidService extends BroadcastReceiver {
    private static final String ACTION = "com.talrovik.rfid.action.", REPLY = "com.talrovik.rfid.reply.";

    /** Banks: 1 = CRC, PC and EPC; 2 = TID; 3 = USER. */
    public static class Tag {
        final byte[][] banks = new byte[4][];
        final byte[] password;

        Tag(byte[] epc, byte[] tid, byte[] password) {
            banks[1] = new byte[4 + epc.length];
            banks[1][2] = (byte) ((epc.length / 2) << 3);
            System.arraycopy(epc, 0, banks[1], 4, epc.length);
            banks[2] = tid;
            banks[3] = new byte[16];
            this.password = password;
        }

        public byte[] epc() {
            return Arrays.copyOfRange(banks[1], 4, banks[1].length);
        }
    }

    private final List<Tag> tags = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private boolean connected, beep;

    public Tag addTag(byte[] epc, byte[] tid, byte[] password) {
        Tag t = new Tag(epc, tid, password);
        tags.add(t);
        return t;
    }

    public static String hexOf(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02X", x & 0xFF));
        return s.toString();
    }

    public boolean isBeep() {
        return beep;
    }

    public void start(Context context) {
        this.context = context;
        IntentFilter filter = new IntentFilter();
        for (String a : new String[]{"startservice", "connect", "disconnect", "setbeep", "inventorytag",
                "inventorytagstop", "readtag", "writetag"}) {
            filter.addAction(ACTION + a);
        }
        if (Build.VERSION.SDK_INT >= 33) context.registerReceiver(this, filter, Context.RECEIVER_EXPORTED);
        else context.registerReceiver(this, filter);
    }

    public void stop() {
        context.unregisterReceiver(this);
    }

    private void reply(String what, Bundle extras) {
        Intent intent = new Intent(REPLY + what);
        if (extras != null) intent.putExtras(extras);
        context.sendBroadcast(intent);
    }

    private static Bundle ok(boolean ok) {
        Bundle b = new Bundle();
        b.putBoolean("isSuccess", ok);
        return b;
    }

    private Tag find(byte[] epc) {
        for (Tag t : tags) if (Arrays.equals(t.epc(), epc)) return t;
        return null;
    }

    @Override
    public void onReceive(Context c, Intent intent) {
        String what = intent.getAction().substring(ACTION.length());
        Bundle in = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        switch (what) {
            case "startservice":
                reply("servicestart", null);
                break;
            case "connect":
                connected = true;
                reply("connect", ok(true));
                break;
            case "disconnect":
                connected = false;
                reply("disconnect", ok(true));
                break;
            case "setbeep":
                beep = in.getBoolean("on_off");
                reply("setbeep", null);
                break;
            case "inventorytag":
                if (!connected) {
                    reply("error", null);
                    break;
                }
                handler.postDelayed(() -> {
                    for (Tag t : tags) {
                        Bundle b = new Bundle();
                        byte[] epc = t.epc();
                        byte[] epcTid = Arrays.copyOf(epc, epc.length + t.banks[2].length);
                        System.arraycopy(t.banks[2], 0, epcTid, epc.length, t.banks[2].length);
                        b.putByteArray("epcTid", epcTid);
                        b.putByteArray("epc", epc);
                        b.putByteArray("tid", t.banks[2]);
                        b.putByteArray("pc", Arrays.copyOfRange(t.banks[1], 2, 4));
                        b.putByte("count", (byte) 1);
                        b.putFloat("rssi", -55f);
                        b.putFloat("freq", 920.625f);
                        reply("inventorytag", b);
                    }
                    reply("inventorytagend", null);
                }, 50);
                break;
            case "inventorytagstop":
                break;
            case "readtag":
            case "writetag": {
                Tag t = find(in.getByteArray("tagEPC"));
                int bank = in.getInt("bank"), address = in.getInt("address");
                boolean allowed = connected && t != null && bank >= 1 && bank <= 3
                        && Arrays.equals(t.password, in.getByteArray("password"));
                Bundle b = new Bundle();
                if (what.equals("readtag")) {
                    int end = (address + in.getInt("blockCount")) * 2;
                    if (allowed && end <= t.banks[bank].length) {
                        b.putByteArray("tagData", Arrays.copyOfRange(t.banks[bank], address * 2, end));
                    }
                    reply("readtag", b);
                    break;
                }
                byte[] data = in.getByteArray("tagData");
                allowed = allowed && data != null && address * 2 + data.length <= t.banks[bank].length;
                if (allowed) System.arraycopy(data, 0, t.banks[bank], address * 2, data.length);
                reply("writetag", ok(allowed));
                break;
            }
            default:
                reply("error", null);
        }
    }
}
