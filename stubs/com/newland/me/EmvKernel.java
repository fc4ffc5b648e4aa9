// Stand-in for the ME30's EMV (PBOC/qPBOC) kernel, part of the stand-in reader (a device): it runs a chip
// transaction with the TestCard in the slot or field by APDU (SELECT, GET PROCESSING OPTIONS, READ RECORD,
// GENERATE AC), builds the chip data for the host (field 55, enciphered under the reader's key), hands the
// host's answer back to the card in a second GENERATE AC and keeps the reversal record.
package com.newland.me;

import com.newland.mtype.DeviceRTException;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.emv.EmvControllerListener;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.emv.SecondIssuanceRequest;
import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtype.util.ISOUtils;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;

class EmvKernel implements EmvTransController {
    /** Field 55 tags sent to the host. */
    private static final int[] FIELD55 = {0x9F26, 0x9F27, 0x9F10, 0x9F37, 0x9F36, 0x95, 0x9A, 0x9C, 0x9F02, 0x5F2A, 0x82,
            0x9F1A, 0x9F03, 0x9F33, 0x84};
    private final Me30 me30;
    private final EmvControllerListener listener;
    private final EmvTransInfo info = new EmvTransInfo();
    private ModuleType reader = ModuleType.COMMON_ICCARD;

    EmvKernel(Me30 me30, EmvControllerListener listener) {
        this.me30 = me30;
        this.listener = listener;
    }

    @Override
    public void startEmvUMS(int processingCode, int innerCode, BigDecimal amount, String orderId, String identifier,
                            boolean forceOnline, byte[] flowNo) {
        try {
            if (!readCard(processingCode, amount)) {
                listener.onEmvFinished(false, info, false);
                return;
            }
            int cid = generateAc(forceOnline ? 0x80 : 0x40, 0x8C);
            if (cid == 0x80) {
                goOnline();
                listener.onRequestOnline(this, info);
            } else {
                finishOffline(cid);
                listener.onEmvFinished(cid == 0x40, info, false);
            }
        } catch (Exception e) {
            listener.onError(this, e);
        }
    }

    /** A contactless transaction in one go; 0x0F asks for online PIN, 0 is an offline approval, 2 a decline. */
    EmvTransInfo qpboc(int processingCode, BigDecimal amount, boolean isOnline) {
        reader = ModuleType.COMMON_NCCARD;
        if (!readCard(processingCode, amount)) {
            return info;
        }
        int cid = generateAc(isOnline ? 0x80 : 0x40, 0x8C);
        if (cid == 0x80) {
            goOnline();
            info.executeRslt = 0x0F;
        } else {
            finishOffline(cid);
        }
        return info;
    }

    /** A TC is an offline approval, which goes into the reader's journal; an AAC is a decline. */
    private void finishOffline(int cid) {
        info.encIc55 = Me30.des3(Me30.DATA_KEY, field55());
        info.executeRslt = cid == 0x40 ? 0 : 2;
        if (cid == 0x40) {
            me30.journal("20" + info.getTransactionDate() + info.getTransaction_time() + "|" + info.getCardNo() + "|"
                    + Long.parseLong(info.getAmountAuthorisedNumeric()) + "|" + ISOUtils.hexString(info.encIc55));
        }
    }

    @Override
    public void secondIssuance(SecondIssuanceRequest request) {
        try {
            String respCode = request.getAuthorisationResponseCode() == null ? "" : request.getAuthorisationResponseCode();
            info.tags.append(0x8A, Arrays.copyOf(respCode.getBytes(), 2));
            int cid = generateAc("00".equals(respCode) ? 0x40 : 0, 0x8D);
            byte[] tc = Me30.des3(Me30.DATA_KEY, field55());
            // one length byte and the TC data, then one length byte and the (empty) script results
            info.encIc55 = ISOUtils.concat(ISOUtils.concat(new byte[]{(byte) tc.length}, tc), new byte[1]);
            info.executeRslt = cid == 0x40 ? 0 : 2;
            listener.onEmvFinished(cid == 0x40, info, true);
        } catch (Exception e) {
            listener.onError(this, e);
        }
    }

    @Override
    public void finishEmv() {
    }

    @Override
    public void cancelEmv() {
    }

    private TLVPackage send(String apdu) {
        byte[] r = me30.card(reader).apdu(ISOUtils.hex2byte(apdu));
        if (r.length < 2 || r[r.length - 2] != (byte) 0x90) {
            return null;
        }
        TLVPackage outer = new TLVPackage();
        outer.unpack(Arrays.copyOf(r, r.length - 2));
        TLVPackage inner = new TLVPackage();
        inner.unpack(outer.values.values().iterator().next());
        return inner;
    }

    /** Selects an application of the reader's AID list, gets its processing options and reads its records. */
    private boolean readCard(int processingCode, BigDecimal amount) {
        TLVPackage fci = null;
        for (byte[] aid : me30.aids) {
            fci = send("00A40400" + String.format("%02X", aid.length) + ISOUtils.hexString(aid) + "00");
            if (fci != null) {
                info.tags.append(0x9F06, aid);
                info.tags.append(0x84, aid);
                break;
            }
        }
        if (fci == null) {
            // no application of the reader's list on the card
            info.executeRslt = 0xFE;
            return false;
        }
        TLVPackage a5 = new TLVPackage();
        a5.unpack(fci.getValue(0xA5));
        info.tags.append(0x50, a5.getValue(0x50));
        TLVPackage gpo = send("80A8000002830000");
        info.tags.values.putAll(gpo.values);
        byte[] afl = gpo.getValue(0x94);
        for (int i = 0; i < afl.length; i += 4) {
            for (int rec = afl[i + 1]; rec <= afl[i + 2]; rec++) {
                info.tags.values.putAll(send(String.format("00B2%02X%02X00", rec, afl[i] | 4)).values);
            }
        }
        String date = new SimpleDateFormat("yyMMddHHmmss").format(me30.now());
        byte[] unpredictable = new byte[4];
        new SecureRandom().nextBytes(unpredictable);
        info.tags.append(0x9F02, ISOUtils.str2bcd(String.format("%012d", amount.movePointRight(2).longValue()), true));
        info.tags.append(0x9F03, new byte[6]);
        info.tags.append(0x9F1A, ISOUtils.hex2byte("0156"));
        info.tags.append(0x5F2A, ISOUtils.hex2byte("0156"));
        info.tags.append(0x95, new byte[5]);
        info.tags.append(0x9A, ISOUtils.hex2byte(date.substring(0, 6)));
        info.tags.append(0x9F21, ISOUtils.hex2byte(date.substring(6)));
        info.tags.append(0x9C, ISOUtils.str2bcd(String.format("%02d", processingCode % 100), true));
        info.tags.append(0x9F37, unpredictable);
        info.tags.append(0x9F33, ISOUtils.hex2byte("E0F8C8"));
        info.tags.append(0x9F34, ISOUtils.hex2byte("420300"));
        info.tags.append(0x9B, ISOUtils.hex2byte("E800"));
        return true;
    }

    /** GENERATE AC with the data the card's CDOL (dolTag) lists; returns the cryptogram kind the card gave. */
    private int generateAc(int kind, int dolTag) {
        byte[] dol = info.tags.getValue(dolTag);
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        for (int i = 0; i < dol.length; ) {
            int tag = dol[i++] & 0xFF;
            if ((tag & 0x1F) == 0x1F) tag = (tag << 8) | (dol[i++] & 0xFF);
            int len = dol[i++] & 0xFF;
            byte[] v = info.tags.getValue(tag);
            data.write(Arrays.copyOf(v == null ? new byte[0] : v, len), 0, len);
        }
        byte[] d = data.toByteArray();
        TLVPackage r = send(String.format("80AE%02X00%02X", kind, d.length) + ISOUtils.hexString(d) + "00");
        if (r == null) {
            throw new DeviceRTException(-5, "GENERATE AC refused");
        }
        info.tags.values.putAll(r.values);
        return r.getValue(0x9F27)[0] & 0xC0;
    }

    private byte[] field55() {
        TLVPackage f = new TLVPackage();
        for (int tag : FIELD55) {
            if (info.tags.getValue(tag) != null) f.append(tag, info.tags.getValue(tag));
        }
        return f.pack();
    }

    /** Enciphers the chip data and the track 2 equivalent for the host and keeps them as the reversal record. */
    private void goOnline() {
        byte[] pbocKsn = me30.nextKsn();
        info.ksn = ISOUtils.concat(pbocKsn, me30.nextKsn());
        info.encIc55 = Me30.des3(Me30.DATA_KEY, field55());
        info.encTrack2 = Me30.des3(Me30.DATA_KEY, info.tags.getValue(0x57));
        TLVPackage reversal = new TLVPackage();
        reversal.append(0xDF78, info.encIc55);
        reversal.append(0xDF79, pbocKsn);
        me30.lastReversal = reversal.pack();
    }
}
