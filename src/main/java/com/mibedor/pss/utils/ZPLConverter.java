/*
 * Builds one ZPL ^GF field by packing each bitmap row into bytes, eight pixels per byte with the
 * most significant bit leftmost, and writing them as hex. In compressed mode, a row identical to
 * the one before becomes ":" and any other row is run-length encoded by compress and count. The
 * header's byte count always describes the uncompressed data, bytesPerRow × height, whatever body
 * is sent.
 */
package com.mibedor.pss.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.IOException;

/**
 * Turns a bitmap into a ZPL graphic field: "^FOx,y^GFA,total,total,bytesPerRow,data^FS". A pixel
 * prints black when its darkness reaches the blackness limit (percent). With compressHex the hex rows
 * use ZPL's ASCII compression (G-Y/g-z repeat counts, "," for a row ending in zeros, "!" for ones,
 * ":" for a row equal to the one before).
 */
public class ZPLConverter {
    private int blacknessLimitPercentage = 50;
    private boolean compressHex = false;

    public ZPLConverter(Activity activity) {
    }

    public void setCompressHex(boolean compressHex) {
        this.compressHex = compressHex;
    }

    public void setBlacknessLimitPercentage(int percentage) {
        this.blacknessLimitPercentage = percentage;
    }

    public String convertFromImg(double x, double y, Bitmap image) throws IOException {
        int w = image.getWidth(), h = image.getHeight();
        // Rows are padded to whole bytes. For example, width 10 gives 2 bytes per row, and the 6
        // padding bits stay 0 (white).
        int bytesPerRow = (w + 7) / 8;
        // Darkness is measured on a 0–765 scale (the sum of the three channels inverted). At 50 %
        // the limit is 382, so mid-gray (128,128,128), whose darkness is 381, prints white.
        int limit = blacknessLimitPercentage * 765 / 100;
        StringBuilder body = new StringBuilder();
        String previous = null;
        for (int row = 0; row < h; row++) {
            StringBuilder hex = new StringBuilder();
            for (int b = 0; b < bytesPerRow; b++) {
                int v = 0;
                for (int bit = 0; bit < 8; bit++) {
                    int px = b * 8 + bit;
                    if (px < w) {
                        int c = image.getPixel(px, row);
                        // A fully transparent pixel counts as white whatever its colour channels
                        // hold.
                        int darkness = Color.alpha(c) == 0 ? 0 : 765 - Color.red(c) - Color.green(c) - Color.blue(c);
                        // The darkness > 0 test keeps pure white from printing even when the limit
                        // is 0 %.
                        if (darkness >= limit && darkness > 0) v |= 0x80 >> bit;
                    }
                }
                hex.append(String.format("%02X", v));
            }
            String line = hex.toString();
            if (!compressHex) {
                body.append(line);
            } else if (line.equals(previous)) {
                body.append(':');
            } else {
                body.append(compress(line));
            }
            previous = line;
        }
        int total = bytesPerRow * h;
        // x and y are truncated to whole dots by the int cast.
        return "^FO" + (int) x + "," + (int) y + "^GFA," + total + "," + total + "," + bytesPerRow + "," + body + "^FS";
    }

    private static String compress(String line) {
        // Trailing zeros are dropped and replaced by ","; only when there are none are trailing
        // F's dropped and replaced by "!". For example, "FF000000" gives trimmed "FF", which
        // encodes as "HF,".
        String trimmed = line.replaceAll("0+$", "");
        String end = "";
        if (trimmed.length() < line.length()) {
            end = ",";
        } else {
            String t2 = line.replaceAll("F+$", "");
            if (t2.length() < line.length()) {
                trimmed = t2;
                end = "!";
            }
        }
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < trimmed.length()) {
            char c = trimmed.charAt(i);
            int run = 1;
            while (i + run < trimmed.length() && trimmed.charAt(i + run) == c) run++;
            out.append(count(run)).append(c);
            i += run;
        }
        return out.append(end).toString();
    }

    /**
     * Encodes a repeat count as ZPL letters: g to z stand for 20 to 400 in steps of 20, and G to Y
     * stand for 1 to 19. For example, 45 gives "h" (40) followed by "K" (5). A count of 1 gives no
     * letter at all.
     */
    private static String count(int n) {
        if (n == 1) return "";
        StringBuilder s = new StringBuilder();
        while (n >= 20) {
            int hundreds = Math.min(n / 20, 20);
            s.append((char) ('g' + hundreds - 1));
            n -= hundreds * 20;
        }
        if (n > 0) s.append((char) ('G' + n - 1));
        return s.toString();
    }
}
