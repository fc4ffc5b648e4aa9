package com.fendario.print;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DeflaterOutputStream;

/**
 * ZPL ":Z64:" graphic data: the bytes deflated (zlib), Base64 coded, then ":" and the CRC-16 (CCITT)
 * of the Base64 text as four hex digits.
 */
public class Z64coder {
	public static byte[] encode(byte[] data, int offset, int length) throws IOException {
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		DeflaterOutputStream out = new DeflaterOutputStream(zipped);
		out.write(data, offset, length);
		out.close();
		String b64 = Base64.encodeToString(zipped.toByteArray(), Base64.NO_WRAP);
		int crc = 0;
		for (int i = 0; i < b64.length(); i++) {
			crc ^= (b64.charAt(i) & 0xFF) << 8;
			for (int k = 0; k < 8; k++) {
				crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
			}
			crc &= 0xFFFF;
		}
		return (":Z64:" + b64 + ":" + String.format("%04x", crc)).getBytes("US-ASCII");
	}
}
