// Stand-in for the Postek SDK's PcxImageConverter: encodes a bitmap as a 1-bit, run-length coded
// PCX image (ZSoft PCX v5, one plane), dark pixels black.
package com.postek.cdf;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;

public class PcxImageConverter {
    private static PcxImageConverter instance;

    public static synchronized PcxImageConverter getInstance() {
        if (instance == null) instance = new PcxImageConverter();
        return instance;
    }

    public byte[] convertToPcx(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int bpl = ((w + 15) / 16) * 2; // bytes per line, even
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] head = new byte[128];
        head[0] = 10; head[1] = 5; head[2] = 1; head[3] = 1;
        le(head, 8, w - 1); le(head, 10, h - 1); le(head, 12, 203); le(head, 14, 203);
        head[16 + 3] = head[16 + 4] = head[16 + 5] = (byte) 255; // palette entry 1 white, entry 0 black
        head[65] = 1; le(head, 66, bpl); le(head, 68, 1);
        out.write(head, 0, head.length);
        byte[] row = new byte[bpl];
        for (int y = 0; y < h; y++) {
            for (int i = 0; i < bpl; i++) row[i] = (byte) 0xFF; // bit 1 = white
            for (int x = 0; x < w; x++) {
                int c = bitmap.getPixel(x, y);
                boolean dark = Color.alpha(c) > 127 && (Color.red(c) + Color.green(c) + Color.blue(c)) / 3 < 128;
                if (dark) row[x / 8] &= (byte) ~(0x80 >> (x % 8));
            }
            for (int i = 0; i < bpl; ) {
                int run = 1;
                while (i + run < bpl && row[i + run] == row[i] && run < 63) run++;
                if (run > 1 || (row[i] & 0xC0) == 0xC0) out.write(0xC0 | run);
                out.write(row[i]);
                i += run;
            }
        }
        return out.toByteArray();
    }

    private static void le(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
    }
}
