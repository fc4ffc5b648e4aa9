// Stand-in for the card reader SDK (mtype API): a certification authority public key of a RID.
package com.newland.mtype.module.common.emv;

public class CAPublicKey {
    public final int index;

    public CAPublicKey(int index, int hashAlgorithmIndicator, int publicKeyAlgorithmIndicator, byte[] modulus,
                       byte[] exponent, byte[] sha1CheckSum, String expirationDate) {
        this.index = index;
    }
}
