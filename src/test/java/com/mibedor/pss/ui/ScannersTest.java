/*
 * Drives the two camera scan activities with frames drawn in memory and checks what each does with
 * a decoded code. frameOf and portraitBarcodeFrameOf turn text into NV21 preview buffers sized
 * from the camera's reported preview size. field reaches into private members to get the Camera
 * each activity opened. The tests then push a frame through the shadow camera's preview callback.
 * ZBarScanActivity is asserted on right after the callback. CaptureActivity is polled on the main
 * looper until it finishes, because its decode completes later.
 */
package com.mibedor.pss.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mibedor.pss.activity.ZBarScanActivity;
import com.mibedor.pss.zxing.core.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;

/** The camera scanners read a code from a picture their camera hands them and give it to their caller. */
@RunWith(RobolectricTestRunner.class)
public class ScannersTest {

    /** A preview frame (NV21) showing a QR code of text, the size the camera says it sends. */
    static byte[] frameOf(String text, Camera camera) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code is 20 pixels narrower than the short side and is drawn at offset 10, leaving a
        // 10-pixel white margin. For a 640x480 preview, side is 460 and the buffer is 640*480*3/2
        // = 460800 bytes.
        int side = Math.min(size.width, size.height) - 20;
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 holds a full luma plane of width*height bytes followed by half as many chroma
        // bytes. Only the luma plane is drawn on, and everything starts at 255, which is white.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 255);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (matrix.get(x, y)) {
                    // The row stride is the preview width, not side, so y and x map onto the
                    // full-width frame.
                    frame[(y + 10) * size.width + x + 10] = 0;
                }
            }
        }
        return frame;
    }

    /** A frame showing a Code 128 barcode held across a portrait screen: its bars run along the frame's width. */
    public static byte[] portraitBarcodeFrameOf(String text, Camera camera) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code is made size.height-20 modules long and 100 rows tall, then transposed when
        // copied in. Matrix x becomes the frame row and matrix y becomes the frame column. Each
        // bar therefore covers one row, columns 10 to 109.
        BitMatrix matrix = new Code128Writer().encode(text, BarcodeFormat.CODE_128, size.height - 20, 100);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 255);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                if (matrix.get(x, y)) {
                    frame[(x + 10) * size.width + y + 10] = 0;
                }
            }
        }
        return frame;
    }

    /**
     * getDeclaredField sees only fields declared on cls itself, not inherited ones. That is why
     * mCamera is looked up on QRCodeView.class rather than on the view's runtime class.
     */
    public static Object field(Object owner, Class<?> cls, String name) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void zbarScanActivityReturnsTheCodeToItsCaller() throws Exception {
        ActivityController<ZBarScanActivity> controller = Robolectric.buildActivity(ZBarScanActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ZBarScanActivity.class).putExtra("flag", 4)).setup();
        ZBarScanActivity activity = controller.get();
        Object view = field(activity, ZBarScanActivity.class, "mQRCodeView");
        Camera camera = (Camera) field(view, cn.bingoogolapple.qrcode.core.QRCodeView.class, "mCamera");
        // The assertions follow right after this callback with no looper idling, so the result
        // must already be set when the callback returns.
        shadowOf(camera).invokePreviewCallback(portraitBarcodeFrameOf("6931234567892", camera));

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("6931234567892", shadowOf(activity).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void captureActivityReturnsTheCodeToItsCaller() throws Exception {
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class).putExtra("flag", 4)).setup().get();
        Camera camera = (Camera) field(activity, CaptureActivity.class, "camera");
        shadowOf(camera).invokePreviewCallback(frameOf("A12345-BL", camera));
        // Unlike the ZBar case, the result arrives only after main-looper work runs, so the test
        // polls instead of asserting at once.
        waitUntilFinishing(activity);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("A12345-BL", shadowOf(activity).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void withoutFlag4TheCodeIsBroadcastAndAPictureWithoutCodeKeepsScanning() throws Exception {
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class).putExtra("flag", 1)).setup().get();
        Camera camera = (Camera) field(activity, CaptureActivity.class, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // An all-zero buffer is a black frame that holds no code.
        shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        // Polls the private decoding flag for up to 1500 rounds of 20 ms, about 30 seconds, so the
        // activity is judged only after that attempt ends.
        for (int i = 0; i < 1500 && (boolean) field(activity, CaptureActivity.class, "decoding"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(!activity.isFinishing());

        // After the failed frame, a second frame still decodes. That shows the activity went back
        // to accepting frames instead of stopping.
        shadowOf(camera).invokePreviewCallback(frameOf("QR-77", camera));
        waitUntilFinishing(activity);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the most recent broadcast is checked, so earlier broadcasts in the list do not
        // matter.
        Intent last = sent.get(sent.size() - 1);
        assertEquals("qr_text_msg", last.getAction());
        assertEquals("QR-77", last.getStringExtra("msgContent"));
    }

    private static void waitUntilFinishing(Activity activity) throws InterruptedException {
        // Each round sleeps off the main thread and then runs queued main-looper messages. The cap
        // is 1500 rounds of 20 ms, about 30 seconds, before the final assertion fails.
        for (int i = 0; i < 1500 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
    }
}
