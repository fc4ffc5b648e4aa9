// Stand-in for the card reader SDK (mtype API): the reader's EMV module: AIDs, CA keys and the chip flow.
package com.newland.mtype.module.common.emv;

public interface EmvModule {
    boolean hasAid();

    boolean hasRid();

    void clearAllAID();

    void addAID(byte[] aid);

    void deleteAID(byte[] aid);

    void clearAllCAPublicKey(byte[] rid);

    void addCAPublicKey(byte[] rid, CAPublicKey key);

    void delRid(byte[] rid);

    EmvTransController getEmvTransController(EmvControllerListener listener);

    byte[] getLastTransactionInfo(InfoType type);
}
