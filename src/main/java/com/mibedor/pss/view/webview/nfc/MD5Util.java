/*
 * Hashes a string's bytes with MD5 and returns the 32-character lower-case hex digest.
 */
package com.mibedor.pss.view.webview.nfc;

import java.security.MessageDigest;

/**
 * MD5 of a string, as lower-case hex.
 */
public class MD5Util {

	public static String MD5Encode(String origin, String charsetname) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// A null or empty charset name uses the platform default encoding. An unknown name
			// ends as an IllegalStateException from the catch.
			byte[] bytes = charsetname == null || charsetname.isEmpty() ? origin.getBytes()
					: origin.getBytes(charsetname);
			StringBuilder hex = new StringBuilder();
			for (byte b : md.digest(bytes)) {
				// Masking with 0xff stops negative bytes from sign-extending, so each byte gives
				// exactly two digits.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
