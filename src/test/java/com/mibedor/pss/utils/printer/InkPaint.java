package com.mibedor.pss.utils.printer;

import android.graphics.Paint;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowPaint;

/**
 * Metrics of the InkCanvas test font: each character is one text size wide and tall (Robolectric's
 * paint reports empty text bounds).
 */
@Implements(Paint.class)
public class InkPaint extends ShadowPaint {
    @RealObject
    private Paint real;

    @Implementation
    protected void getTextBounds(String text, int start, int end, Rect bounds) {
        int size = Math.round(real.getTextSize());
        bounds.set(0, -size, size * (end - start), 0);
    }
}
