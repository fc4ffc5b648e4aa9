/*
 * Generates, caches and shows QR code images for products. initQRCodeImage first looks for a JPEG
 * named after the shop and product in the internal qrcode folder. On a miss, a background thread
 * encodes the product detail URL into a 410-pixel square bitmap, then on the UI thread shows it in
 * a popup and writes it to that file so later calls load it from disk. Both the file name and the
 * encoded URL embed Utils.kShopNo, and a null value formats as the text "null".
 */
package com.mibedor.pss.utils.collocation;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.mibedor.pss.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

public class QRCodeUtils {

    public static Bitmap createImage(String text, int width, int margin) {
        try {
            // Null or empty text, or a non-positive width, returns null without encoding. Any
            // encoding exception is also caught and turned into null, so callers only need a null
            // check.
            if (null == text || text.length() == 0 || width <= 0) {
                return null;
            }
            // The output is always square.
            int height = width;

            Bitmap bitmap = null;

            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // H is the highest ZXing error correction level.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H); //指定纠错等级
            // margin is the quiet-zone width in modules, and initQRCodeImage passes 0.
            hints.put(EncodeHintType.MARGIN, margin);//设置留白
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix bitMatrix = writer.encode(text, BarcodeFormat.QR_CODE, width, height, hints);
            // The buffer is row-major, so pixel (x, y) sits at y*width+x. For example, (3, 2) in a
            // 410-wide image is index 823.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        // Set modules become opaque black and unset modules opaque white.
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Bitmap loadImage(String path) {
        if (path == null) {
            return null;
        }

        // decodeFile returns null for a missing or undecodable file, which initQRCodeImage treats
        // as a cache miss.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        return bitmap;
    }

    /**
     * Writes a JPEG at quality 100 and returns the result of compress. A FileNotFoundException
     * from opening the file reaches the caller, while a failure to close is only printed.
     */
    public static boolean saveImage(Bitmap bitmap, String path) throws FileNotFoundException {
        if (bitmap == null || path == null) {
            return false;
        }

        // The stream is opened before the try, so when the constructor throws there is nothing to
        // close.
        FileOutputStream out = new FileOutputStream(path);
        try {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void initQRCodeImage(final Activity context, final String productNo) {
        //获取二维码图片文件夹路径，如果不存在的话就创建该文件夹
        String qrCodeImagesFolderPath = FileUtils.getInternalAppFolder(context) + FileUtils.kInternalFolderQRCodeImages;
        // If the folder cannot be made, the later saveImage throws FileNotFoundException, which
        // the UI runnable catches and prints.
        FileUtils.createFolderIfNeeded(new File(qrCodeImagesFolderPath));

        //二维码生成后保存到文件，用于弹出框显示图片
        final String filePath = qrCodeImagesFolderPath + Utils.getQRCodeImageFilename(productNo);
        // On a cache hit the popup is shown directly on the calling thread, without any encoding.
        final Bitmap bitmap = loadImage(filePath);
        if (bitmap == null) {
            // Encoding runs off the calling thread. The popup and the file save are posted back
            // through runOnUiThread because views must be touched on the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = QRCodeUtils.createImage(Utils.getDetailURL(productNo),
                            410,  //宽和高相同，同时二维码内容不宜太多，否则识别效果不好
                            0);

                    // On failure nothing is written, so the next call tries to encode again.
                    if (bitmap == null) {
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "加载二维码图片失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //初始化弹出框
                                initPopWindow(context, bitmap);

                                // The file is written only after the popup is shown, still on the
                                // UI thread.
                                try {
                                    //将productNo对应的二维码图片保存到文件中
                                    saveImage(bitmap, filePath);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            }).start();
        } else {
            initPopWindow(context, bitmap);
        }
    }

    public static void initPopWindow(Activity context, Bitmap bitmap) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup, null, false);

        TextView chineseTextView = (TextView) contentView.findViewById(R.id.chineseTextView);
        ImageView popImageView = (ImageView) contentView.findViewById(R.id.imageView);
        popImageView.setImageBitmap(bitmap);

        // The popup is focusable and outside-touchable, so a tap outside it dismisses it.
        PopupWindow window = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setAnimationStyle(R.style.PopupWindow);
        window.setOutsideTouchable(true);

        // The popup is anchored to the first child of the activity's content frame and centered
        // with no offset.
        ViewGroup rootLayout = (ViewGroup) context.findViewById(android.R.id.content);
        ViewGroup contentParent = (ViewGroup) rootLayout.getChildAt(0);
        window.showAtLocation(contentParent, Gravity.CENTER, 0, 0);
    }

}
