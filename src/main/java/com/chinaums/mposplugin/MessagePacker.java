/*
 * Builds outgoing request frames. pack makes a fixed 44-character header from the configured
 * protocol version, a caller key and the session input text. packData then encrypts the body, MACs
 * it, appends RSA-encrypted key material when no user is logged in, and wraps everything in a
 * length prefix. Before login the keys are derived from the key material and stored in CryptoKeys,
 * so that after login the same keys are reused.
 */
package com.chinaums.mposplugin;

import com.chinaums.mposplugin.net.MpospluginLib;

import java.nio.ByteBuffer;

public class MessagePacker {
    // 报文: 头 + 加密体 + MAC + RSA 加密的密钥材料，整体再加长度前缀
    private static byte[] packData(byte[] header, byte[] plain, String key) throws Exception {
        // Both keys derive from the same key string; storing them below makes them available to
        // later logged-in calls.
        byte[] wKey = SessionState.isLoggedIn() ? CryptoKeys.getWKey() : MpospluginLib.genWKey(key);
        byte[] mKey = SessionState.isLoggedIn() ? CryptoKeys.getMKey() : MpospluginLib.genMKey(key);
        if (!SessionState.isLoggedIn()) {
            CryptoKeys.setKeys(wKey, mKey);
        }
        // An empty body skips both encryption and MAC, leaving a zero-length block behind the
        // length prefix.
        byte[] crypd = plain.length != 0 ? MpospluginLib.encrypt(plain, wKey) : new byte[0];

        byte[] mac;
        // Only the first 1024 bytes are MACed when the ciphertext is longer, e.g. for 3000 bytes
        // only bytes 0 to 1023; exactly 1024 takes the whole-array branch.
        byte[] macdata = new byte[1024];
        if (crypd.length > 1024) {
            ByteBuffer bb = ByteBuffer.wrap(crypd);
            bb.get(macdata);
            mac = MpospluginLib.mac(macdata, mKey);
        } else if (crypd.length != 0) {
            mac = MpospluginLib.mac(crypd, mKey);
        } else {
            mac = new byte[0];
        }
        byte[] body = ByteUtils.withLengthPrefix(crypd);
        byte[] macbody = mac.length != 0 ? mac : new byte[0];
        body = ByteUtils.joinBlocks(new byte[][]{body, macbody});

        // Layout so far: header, then length-prefixed ciphertext, then the MAC bytes.
        byte[] msg = ByteUtils.joinBlocks(new byte[][]{header, body});

        byte[] wkeyraw = new byte[0];
        if (!SessionState.isLoggedIn()) {
            String n = ConfigManager.getProperty2("front.n.cer");
            String e = ConfigManager.getProperty2("front.e.cer");
            int len = Integer.parseInt(ConfigManager.getProperty2("front.mod.len"));
            // front.mod.len must parse as an int or pack throws; when logged in this block stays
            // empty but still gets its length prefix.
            wkeyraw = MpospluginLib.rsa_encrypt(key.getBytes("UTF-8"), n, e, len);
        }

        byte[] bbody = ByteUtils.withLengthPrefix(wkeyraw);
        msg = ByteUtils.joinBlocks(new byte[][]{msg, bbody});
        msg = ByteUtils.withLengthPrefix(msg);
        if (ConfigManager.isProductionEnv()) {
            MposLog.logDebugArgs("Raw data: {}", new Object[]{ByteUtils.bytesToHex(msg)});
        }
        return msg;
    }

    public static byte[] pack(byte[] plainBody, String headKey, String keyMaterial) throws Exception {
        byte[] header = buildHeader(headKey);
        return packData(header, plainBody, keyMaterial);
    }

    // 协议版本(4) + key(8) + 输入文本(32)
    private static byte[] buildHeader(String key) {
        StringBuffer b = new StringBuffer();
        String cver = ConfigManager.getProperty2("front.protocol.version");
        cver = padOrTrim(cver, 4);
        b.append(cver);
        String ckey = padOrTrim(key, 8);
        b.append(ckey);
        String ctext = padOrTrim(SessionState.getInputText(), 32);
        b.append(ctext);
        byte[] cheader = b.toString().getBytes();
        return cheader;
    }

    /**
     * Pads with spaces or cuts to len, e.g. ("ab", 4) gives "ab  ", ("abcdef", 4) gives "abcd" and
     * null gives four spaces.
     */
    private static String padOrTrim(String text, int len) {
        if (text == null) {
            text = repeat(" ", len);
        } else if (text.length() > len) {
            text = text.substring(0, len);
        } else if (text.length() < len) {
            text = text + repeat(" ", len - text.length());
        }
        return text;
    }

    private static String repeat(String s, int times) {
        StringBuffer sb = new StringBuffer(s.length() * times);
        while (times-- > 0) {
            sb.append(s);
        }
        return sb.toString();
    }
}
