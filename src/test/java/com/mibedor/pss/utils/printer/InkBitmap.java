package com.mibedor.pss.utils.printer;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyBitmap;

/**
 * Robolectric's bitmap keeps no pixels when it is scaled or turned through a matrix; this one maps
 * each pixel (nearest neighbour), so printed images and inked text survive resizing and rotation.
 */
@Implements(Bitmap.class)
public class InkBitmap extends ShadowLegacyBitmap {
    @Implementation
    protected static Bitmap createBitmap(Bitmap src, int x, int y, int width, int height, Matrix m, boolean filter) {
        RectF box = new RectF(0, 0, width, height);
        Matrix matrix = m == null ? new Matrix() : new Matrix(m);
        matrix.mapRect(box);
        int w = Math.max(1, Math.round(box.width())), h = Math.max(1, Math.round(box.height()));
        matrix.postTranslate(-box.left, -box.top);
        Matrix back = new Matrix();
        matrix.invert(back);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        float[] p = new float[2];
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                p[0] = i + 0.5f;
                p[1] = j + 0.5f;
                back.mapPoints(p);
                int sx = (int) Math.floor(p[0]), sy = (int) Math.floor(p[1]);
                if (sx >= 0 && sy >= 0 && sx < width && sy < height) out.setPixel(i, j, src.getPixel(x + sx, y + sy));
            }
        }
        return out;
    }
}
