/*
 * Stand-in for com.example.libdecodewlt.RAW2BMP, the native decoder (libwlt2bmp) of the ID card's
 * packed photo. The stand-in's packed format is the 102 x 126 photo's BGR pixels, top row first,
 * deflated; HS_RAW2BMP inflates it and BGR2BMP writes a 24-bit BMP to the buffer and the file.
 */
package com.example.libdecodewlt;

import java.io.FileOutputStream;
import java.util.zip.Inflater;

public class RAW2BMP {
    private static final int W = 102, H = 126;

    /** Returns 1 when the packed photo decodes to a whole BGR image, else -1. */
    public static int HS_RAW2BMP(byte[] wlt, byte[] bgr, int key) {
        try {
            Inflater inflater = new Inflater();
            inflater.setInput(wlt);
            int n = inflater.inflate(bgr, 0, W * H * 3);
            inflater.end();
            return n == W * H * 3 ? 1 : -1;
        } catch (Exception e) {
            return -1;
        }
    }

    /** Returns the BMP's size, or -1 when the buffer is too small or the file can't be written. */
    public static int BGR2BMP(byte[] bgr, byte[] bmp, String filepath) {
        int row = (W * 3 + 3) & ~3;
        int size = 54 + row * H;
        if (bmp.length < size) {
            return -1;
        }
        java.util.Arrays.fill(bmp, 0, size, (byte) 0);
        bmp[0] = 'B';
        bmp[1] = 'M';
        le(bmp, 2, size);
        le(bmp, 10, 54);
        le(bmp, 14, 40);
        le(bmp, 18, W);
        le(bmp, 22, H);
        bmp[26] = 1;
        bmp[28] = 24;
        le(bmp, 34, row * H);
        for (int y = 0; y < H; y++) {
            System.arraycopy(bgr, y * W * 3, bmp, 54 + (H - 1 - y) * row, W * 3);
        }
        if (filepath != null && filepath.length() > 0) {
            try (FileOutputStream out = new FileOutputStream(filepath)) {
                out.write(bmp, 0, size);
            } catch (Exception e) {
                return -1;
            }
        }
        return size;
    }

    private static void le(byte[] b, int off, int v) {
        for (int i = 0; i < 4; i++) {
            b[off + i] = (byte) (v >> (8 * i));
        }
    }
}
