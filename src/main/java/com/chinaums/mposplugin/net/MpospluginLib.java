/*
 * Wraps a native library that derives working and master keys, does symmetric encryption,
 * decryption and MAC with a key, and performs RSA encryption. Input to encrypt and mac is padded
 * to a block size on the Java side first. RSA input longer than 100 bytes is split and encrypted
 * block by block.
 */
package com.chinaums.mposplugin.net;

import com.chinaums.mposplugin.ByteUtils;

public class MpospluginLib {

    static {
        System.loadLibrary("mposplugin"); // 如果库名对应的所有架构都没有，会抛UnsatisfiedLinkError
    }

    public static byte[] genWKey(String mkey) throws Exception {
        return _genWKey(mkey);
    }

    public static byte[] genMKey(String wkey) throws Exception {
        return _genMKey(wkey);
    }

    public static byte[] encrypt(byte[] plaindata, byte[] mkey) throws Exception {
        return _encrypt(ByteUtils.padToBlockSize(plaindata), mkey);
    }

    /**
     * Unlike encrypt, nothing is padded or unpadded on the Java side here, so any padding handling
     * rests with the native call or the caller.
     */
    public static byte[] decrypt(byte[] cipherdata, byte[] mkey) throws Exception {
        return _decrypt(cipherdata, mkey);
    }

    public static byte[] mac(byte[] indata, byte[] mkey) throws Exception {
        return _mac(ByteUtils.padToBlockSize(indata), mkey);
    }

    public static byte[] rsa_encrypt(byte[] pin, String modulus, String alg, int padding) throws Exception {
        // 超过100字节时分块加密后再拼接
        if (pin.length > 100) {
            // Each block is encrypted on its own and replaced in the array, so the output is the
            // concatenation of the per-block cipher texts. Input of exactly 100 bytes still takes
            // the single-call branch.
            byte[][] blocks = ByteUtils.splitIntoBlocks(pin);
            for (int i = 0; i < blocks.length; i++) {
                blocks[i] = _rsa_encrypt(blocks[i], modulus, alg, padding);
            }
            byte[] r = ByteUtils.joinBlocks(blocks);
            return r;
        } else {
            return _rsa_encrypt(pin, modulus, alg, padding);
        }
    }

    private static native byte[] _genWKey(String mkey) throws Exception;
    private static native byte[] _genMKey(String wkey) throws Exception;
    private static native byte[] _encrypt(byte[] plaindata, byte[] mkey) throws Exception;
    private static native byte[] _decrypt(byte[] cipherdata, byte[] mkey) throws Exception;
    private static native byte[] _mac(byte[] indata, byte[] mkey) throws Exception;
    private static native byte[] _rsa_encrypt(byte[] pin, String modulus, String alg, int padding) throws Exception;
}
