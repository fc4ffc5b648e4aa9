/*
 * Parses the fixed 128-byte header at the start of a PCX image into public fields, logging several
 * of them. The constructor moves a single cursor through the array in header order, so data must
 * hold at least 128 bytes or an ArrayIndexOutOfBoundsException is thrown; the getters then derive
 * image size from the stored corner coordinates.
 */
package com.zenbeno.print.util;

import android.util.Log;

public class PcxHeader {
	public static final String TAG = "PcxHeader";
	// 1 byte: ID (usually 10)
	public byte id;
	// 1 byte: version
	public byte version;
	// 1 byte: encoding (runlength is used for PCX files)
	public byte encoding;
	// 1 byte: bits of per pixel per plane
	public byte bitsPerPixel;
	// 2 byte
	public int xStart;
	// 2 byte
	public int yStart;
	// 2 byte
	public int xEnd;
	// 2 byte
	public int yEnd;
	// 2 byte
	public int horizontalResolution;
	// 2 byte
	public int verticalResolution;
	// 48 byte
	public int[] colorPalette = new int[16];
	// 1 byte: reserved
	public byte reserved;
	// 1 byte: color planes
	public byte color_plane;
	// 2 byte: bytes per line of scan.
	public int bytesPerLine;
	// 2 byte
	public short palette_type;
	// 58 bytes: filler
	public byte[] filler = new byte[58];

	public PcxHeader(byte[] data) {
		int i = 0;
		id = data[i++];
		version = data[i++];
		encoding = data[i++];
		bitsPerPixel = data[i++];

		Log.i(TAG, "bitsPerPixel=" + bitsPerPixel);

		// Each 16-bit value is little-endian: Java evaluates the left operand first, so the first
		// data[i++] is the low byte; the short cast makes values from 0x8000 up negative, e.g. FF
		// FF gives -1.
		xStart =(short) ((data[i++] & 0xFF) | ((data[i++] & 0xFF) << 8));
		yStart = (short) ((data[i++] & 0xFF) | ((data[i++] & 0xFF) << 8));

		xEnd =(short) ((data[i++] & 0xFF) | ((data[i++] & 0xFF) << 8));
		yEnd =(short) ((data[i++] & 0xFF) | ((data[i++] & 0xFF) << 8));
		Log.i(TAG, "xStart=" + xStart);
		Log.i(TAG, "yStart=" + yStart);
		Log.i(TAG, "xEnd=" + xEnd);
		Log.i(TAG, "yEnd=" + yEnd);
		horizontalResolution =(short) ((data[i++] & 0xFF) | ((data[i++] & 0xFF) << 8));
		verticalResolution =(short) ((data[i++] & 0xFF) | ((data[i++] & 0xFF) << 8));
		Log.i(TAG, "horizontalResolution=" + horizontalResolution);
		Log.i(TAG, "verticalResolution=" + verticalResolution);

		// Each 3-byte red, green, blue triple becomes an opaque ARGB int, e.g. 12 34 56 gives
		// 0xFF123456.
		for (int num = 0; num < 16; num++) {
			colorPalette[num] = 0xFF000000 | ((data[i++] & 0xFF) << 16)
					| ((data[i++] & 0xFF) << 8) | (data[i++] & 0xFF);
		}
		reserved = data[i++];
		Log.i(TAG, "reserved=" + reserved);
		color_plane = data[i++];
		Log.i(TAG, "color_plane=" + color_plane);
		bytesPerLine =(short) ((data[i++] & 0xFF) | ((data[i++] & 0xFF) << 8));
		Log.i(TAG, "bytesPerLine=" + bytesPerLine);

		palette_type =(short) ((data[i++] & 0xFF) | ((data[i++] & 0xFF) << 8));

		for (int k = 0; k < 58; k++) {
			filler[k] = data[i++];
		}
	}

	public int getImageWidth() {
		// Coordinates are inclusive: xStart 0 and xEnd 383 give width 384.
		return xEnd - xStart + 1;
	}

	public int getImageHeight() {
		return yEnd - yStart + 1;
	}

	public byte getId() {
		return id;
	}



	public byte getVersion() {
		return version;
	}

	public byte getEncoding() {
		return encoding;
	}


}
