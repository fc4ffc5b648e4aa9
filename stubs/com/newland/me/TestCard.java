// Stand-in for a bank card that a test holds to the stand-in ME30 (a device): its magnetic stripe, its PIN
// and, on a chip card, a PBOC debit application that answers SELECT, GET PROCESSING OPTIONS, READ RECORD
// and GENERATE AC by APDU, with cryptograms made under the card's own key and electronic cash for offline pay.
package com.newland.me;

import com.newland.mtype.DeviceRTException;
import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtype.util.ISOUtils;

import java.util.Arrays;

public class TestCard {
    public static final byte[] AID = ISOUtils.hex2byte("A000000333010101");
    /** CDOL1: amount, other amount, country, TVR, currency, date, type, unpredictable number. */
    static final String CDOL1 = "9F02069F03069F1A0295055F2A029A039C019F3704";
    public final String pan;
    /** YYMM */
    public final String expiry;
    public final String serviceCode;
    public final String name;
    public final String pin;
    public final boolean chip;
    private final byte[] key;
    private int atc;
    private boolean arqcGiven;
    /** Electronic cash balance in fen, which pays offline up to itself. */
    public long ecBalance;
    /** The instruction (INS byte) at which the holder pulls the card out; 0 leaves it in. */
    public int pulledOutAt;

    public TestCard(String pan, String expiry, String serviceCode, String name, String pin, boolean chip) {
        this.pan = pan;
        this.expiry = expiry;
        this.serviceCode = serviceCode;
        this.name = name;
        this.pin = pin;
        this.chip = chip;
        this.key = Me30.des3(ISOUtils.hex2byte("0123456789ABCDEFFEDCBA9876543210"), ISOUtils.str2bcd(pan + "0000", false));
    }

    /** A chip debit card (service code 220) with PIN 123456. */
    public static TestCard chipCard() {
        return new TestCard("6214830012345678", "3012", "220", "ZHANG/SAN", "123456", true);
    }

    /** A stripe-only card (service code 101) with PIN 654321. */
    public static TestCard stripeCard() {
        return new TestCard("6228480012345670", "2912", "101", "LI/SI", "654321", false);
    }

    public String track2() {
        return pan + "=" + expiry + serviceCode + "00000000";
    }

    /** Answers a command APDU; throws when the holder has pulled the card out. */
    public byte[] apdu(byte[] c) {
        int ins = c[1] & 0xFF;
        if (ins == pulledOutAt) {
            throw new DeviceRTException(-3, "card removed");
        }
        byte[] data = c.length > 5 ? Arrays.copyOfRange(c, 5, 5 + (c[4] & 0xFF)) : new byte[0];
        TLVPackage r = new TLVPackage();
        switch (ins) {
            case 0xA4:
                if (!chip || !Arrays.equals(data, AID)) return ISOUtils.hex2byte("6A82");
                r.append(0x84, AID);
                r.append(0xA5, ISOUtils.hex2byte("5009" + ISOUtils.hexString("PBOC DBIT".getBytes()) + "870101"));
                return reply(0x6F, r);
            case 0xA8:
                atc++;
                arqcGiven = false;
                r.append(0x82, ISOUtils.hex2byte("7C00"));
                r.append(0x94, ISOUtils.hex2byte("08010100"));
                // card transaction qualifiers: online PIN required, no consumer device CVM
                r.append(0x9F6C, ISOUtils.hex2byte("8000"));
                return reply(0x77, r);
            case 0xB2:
                r.append(0x57, ISOUtils.str2bcd(track2().replace('=', 'D') + (track2().length() % 2 == 0 ? "" : "F"), false));
                r.append(0x5A, ISOUtils.hex2byte(pan + (pan.length() % 2 == 0 ? "" : "F")));
                r.append(0x5F24, ISOUtils.hex2byte(expiry + "31"));
                r.append(0x5F34, new byte[]{1});
                r.append(0x5F20, name.getBytes());
                r.append(0x8C, ISOUtils.hex2byte(CDOL1));
                r.append(0x8D, ISOUtils.hex2byte("8A02" + CDOL1));
                // CVM list: enciphered PIN online, then no CVM
                r.append(0x8E, ISOUtils.hex2byte("000000000000000002001F00"));
                r.append(0x9F79, ISOUtils.str2bcd(String.format("%012d", ecBalance), true));
                return reply(0x70, r);
            case 0xAE:
                int asked = c[2] & 0xC0;
                int cid;
                if (!arqcGiven) {
                    // asked for a TC it pays offline from its electronic cash, if that covers the amount
                    long amount = Long.parseLong(ISOUtils.hexString(data, 0, 6));
                    cid = asked == 0 ? 0 : asked == 0x40 && amount <= ecBalance ? 0x40 : 0x80;
                    if (cid == 0x40) ecBalance -= amount;
                    arqcGiven = cid == 0x80;
                } else {
                    boolean hostApproved = Arrays.equals(Arrays.copyOf(data, 2), "00".getBytes());
                    cid = asked == 0x40 && hostApproved ? 0x40 : 0;
                    arqcGiven = false;
                }
                byte[] atcBytes = {(byte) (atc >> 8), (byte) atc};
                r.append(0x9F27, new byte[]{(byte) cid});
                r.append(0x9F36, atcBytes);
                r.append(0x9F26, Me30.mac(key, ISOUtils.concat(ISOUtils.concat(data, atcBytes), new byte[]{(byte) cid})));
                r.append(0x9F10, ISOUtils.hex2byte("07010103" + (cid == 0x40 ? "60" : cid == 0x80 ? "A0" : "00") + "0000010A01000000000000"));
                return reply(0x77, r);
            default:
                return ISOUtils.hex2byte("6D00");
        }
    }

    private static byte[] reply(int template, TLVPackage body) {
        TLVPackage t = new TLVPackage();
        t.append(template, body.pack());
        return ISOUtils.concat(t.pack(), new byte[]{(byte) 0x90, 0});
    }
}
