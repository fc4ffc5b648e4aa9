/*
 * Draws the scan overlay from the camera manager's framing rect. Four translucent black bands
 * cover everything outside the rect, then a green outline marks its edge. drawViewfinder only
 * invalidates the view, so the drawing happens in the next onDraw pass.
 */
package com.google.zxing.client.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.client.camera.CameraManager;

/**
 * Dims the preview outside the scan square and frames the square.
 */
public final class ViewfinderView extends View {
    private final Paint paint = new Paint();
    private CameraManager cameraManager;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    public void drawViewfinder() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until setCameraManager has given a source for the rect.
        if (cameraManager == null) {
            return;
        }
        Rect frame = cameraManager.getFramingRect();
        int width = getWidth();
        int height = getHeight();
        paint.setStyle(Paint.Style.FILL);
        // ARGB black with alpha 0x60 out of 0xFF, so the preview shows through.
        paint.setColor(0x60000000);
        // The top and bottom bands span the full width, while the side strips only run from
        // frame.top to frame.bottom, so no area is darkened twice.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);
        // The 4-pixel stroke is centred on the rect edges, 2 pixels inside and 2 outside.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(0xFF00CC66);
        canvas.drawRect(frame, paint);
    }
}
