// Stand-in for the card reader SDK (mtype API): a contactless card that answered power-on.
package com.newland.mtype.module.common.quickpass;

public class QPResult {
    private final byte[] cardSerialNo;

    public QPResult(byte[] cardSerialNo) {
        this.cardSerialNo = cardSerialNo;
    }

    public byte[] getCardSerialNo() {
        return cardSerialNo;
    }
}
