package com.mibedor.pss.utils.printer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.lang.reflect.Field;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyCanvas;

/**
 * Test font: Robolectric's canvas draws no glyphs, so text drawn into a bitmap is inked as a
 * machine-readable pattern instead (two columns per character from the pen's x: the high and low byte
 * of the char in rows 0-7, row 8 marks the pair), which PrintJobText reads back from the printed
 * graphics.
 */
@Implements(Canvas.class)
public class InkCanvas extends ShadowLegacyCanvas {
    @Implementation
    @Override
    protected void drawText(String text, float x, float y, Paint paint) {
        super.drawText(text, x, y, paint);
        Bitmap target;
        try {
            Field f = ShadowLegacyCanvas.class.getDeclaredField("targetBitmap");
            f.setAccessible(true);
            target = (Bitmap) f.get(this);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        if (target == null || text == null) return;
        int x0 = Math.max(0, (int) x);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            for (int half = 0; half < 2; half++) {
                int col = x0 + 2 * i + half;
                int bits = half == 0 ? c >> 8 : c & 0xFF;
                if (col >= target.getWidth() || target.getHeight() < 9) return;
                for (int r = 0; r < 8; r++) {
                    if ((bits & (0x80 >> r)) != 0) target.setPixel(col, r, Color.BLACK);
                }
                target.setPixel(col, 8, Color.BLACK);
            }
        }
    }
}
