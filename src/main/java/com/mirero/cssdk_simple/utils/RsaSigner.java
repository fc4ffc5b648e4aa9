/*
 * Signs the UTF-8 bytes of a string with RSA and SHA-1, using a private key given as Base64 PKCS#8
 * text, and returns the signature Base64-encoded through Base64Util. Any exception, including the
 * one raised when Base64Util returns null for an undecodable key, is printed and gives null.
 */
package com.mirero.cssdk_simple.utils;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class RsaSigner {

    /**
     * 使用私钥对数据进行签名，签名算法为 RSA sha1
     *
     * @param data 待签名的字符串
     * @param priKey Base64格式的PKCS8私钥
     * @return RSA签名后的Base64格式字符串
     */
    public static String sign(String data, String priKey) {
        String signBase64 = null;
        try {
            PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(Base64Util.decode(priKey));
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PrivateKey priKeyPri = keyFactory.generatePrivate(pkcs8EncodedKeySpec);
            Signature sg = Signature.getInstance("SHA1WithRSA");
            sg.initSign(priKeyPri);
            // The text is hashed as UTF-8, so a verifier must encode it the same way.
            sg.update(data.getBytes("utf-8"));
            signBase64 = Base64Util.encode(sg.sign());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return signBase64;
    }

}
