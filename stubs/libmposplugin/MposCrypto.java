// Stand-in for the native library libmposplugin.so behind com.chinaums.mposplugin.net.MpospluginLib
// (not available): the same calls with real ciphers. Keys are derived from the per-request seed,
// bodies are 3DES (ECB, zero-padded by the caller), the MAC is the last 3DES-CBC block, and the
// seed travels RSA/PKCS#1-encrypted under the host's public key.
package libmposplugin;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class MposCrypto {
    private static byte[] derive(String label, String seed) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest((label + seed).getBytes("UTF-8"));
        return Arrays.copyOf(digest, 16);
    }

    /** The body key of a request. */
    public static byte[] genWKey(String seed) throws Exception {
        return derive("WKEY", seed);
    }

    /** The MAC key of a request. */
    public static byte[] genMKey(String seed) throws Exception {
        return derive("MKEY", seed);
    }

    private static SecretKeySpec desKey(byte[] key) {
        byte[] k = new byte[24];
        System.arraycopy(key, 0, k, 0, 16);
        System.arraycopy(key, 0, k, 16, 8);
        return new SecretKeySpec(k, "DESede");
    }

    public static byte[] encrypt(byte[] data, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, desKey(key));
        return cipher.doFinal(data);
    }

    public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, desKey(key));
        return cipher.doFinal(data);
    }

    /** 8-byte MAC: the last block of 3DES-CBC over the zero-padded data, zero IV. */
    public static byte[] mac(byte[] data, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, desKey(key), new IvParameterSpec(new byte[8]));
        byte[] out = cipher.doFinal(data);
        return Arrays.copyOfRange(out, out.length - 8, out.length);
    }

    /** RSA/PKCS#1 with the public key given as hex modulus and exponent of modLen bits. */
    public static byte[] rsaEncrypt(byte[] data, String modulus, String exponent, int modLen) throws Exception {
        BigInteger n = new BigInteger(modulus, 16);
        if (n.bitLength() != modLen) {
            throw new IllegalArgumentException("modulus is not " + modLen + " bits");
        }
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(n, new BigInteger(exponent, 16)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(data);
    }

    /** The host side of rsaEncrypt, with the private exponent. */
    public static byte[] rsaDecrypt(byte[] data, String modulus, String privateExponent) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(
                new RSAPrivateKeySpec(new BigInteger(modulus, 16), new BigInteger(privateExponent, 16))));
        return cipher.doFinal(data);
    }
}
