// Stand-in for the card reader SDK (mtype API): what the reader knows of a chip transaction: the EMV
// data objects it read or made, the enciphered data for the host and the outcome.
package com.newland.mtype.module.common.emv;

import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtype.util.ISOUtils;

public class EmvTransInfo {
    public final TLVPackage tags = new TLVPackage();
    public Integer executeRslt = 0;
    public byte[] ksn;
    public byte[] encIc55;
    public byte[] encTrack2;
    public byte[] pbocLog;

    private String hex(int tag) {
        byte[] v = tags.getValue(tag);
        return v == null ? null : ISOUtils.hexString(v);
    }

    public Integer getExecuteRslt() {
        return executeRslt;
    }

    public String getCardNo() {
        String pan = hex(0x5A);
        return pan == null ? null : pan.replace("F", "");
    }

    public String getCardSequenceNumber() {
        return hex(0x5F34);
    }

    public String getCardExpirationDate() {
        return hex(0x5F24);
    }

    public String getAmountAuthorisedNumeric() {
        return hex(0x9F02);
    }

    public String getTransactionDate() {
        return hex(0x9A);
    }

    public String getTransaction_time() {
        return hex(0x9F21);
    }

    /** Electronic cash balance in fen, or null when the card keeps none. */
    public String getPbocCardFunds() {
        String b = hex(0x9F79);
        return b == null ? null : String.valueOf(Long.parseLong(b));
    }

    public byte[] getEncript_ic55_data() {
        return encIc55;
    }

    public byte[] getTrack_2_eqv_data() {
        return encTrack2;
    }

    public byte[] getKsn() {
        return ksn;
    }

    public byte[] getPbocLog() {
        return pbocLog;
    }

    public byte[] getApp_lab() {
        return tags.getValue(0x50);
    }

    public byte[] getAid_terminal() {
        return tags.getValue(0x9F06);
    }

    public byte[] getAppCryptogram() {
        return tags.getValue(0x9F26);
    }

    public byte[] getTerminalVerificationResults() {
        return tags.getValue(0x95);
    }

    public byte[] getTSI() {
        return tags.getValue(0x9B);
    }

    public byte[] getUnpredictableNumber() {
        return tags.getValue(0x9F37);
    }

    public byte[] getAppTransactionCounter() {
        return tags.getValue(0x9F36);
    }

    public byte[] getApplicationInterchangeProfile() {
        return tags.getValue(0x82);
    }

    public byte[] getCvmRslt() {
        return tags.getValue(0x9F34);
    }

    public byte[] getTerminal_capabilities() {
        return tags.getValue(0x9F33);
    }

    public byte[] getIssuerApplicationData() {
        return tags.getValue(0x9F10);
    }

    public byte[] getCloadlimit() {
        return tags.getValue(0x9F77);
    }

    public byte[] getSinglelimit() {
        return tags.getValue(0x9F78);
    }

    /** The card transaction qualifiers of a tapped card. */
    public byte[] getCdcvm() {
        return tags.getValue(0x9F6C);
    }

    @Override
    public String toString() {
        return "executeRslt=" + executeRslt + " tags=" + ISOUtils.hexString(tags.pack());
    }
}
