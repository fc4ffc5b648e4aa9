/*
 * Converts an Android Bitmap into a Base64 string holding a 1-bit-per-pixel BMP image.
 * bitmapWithTextToBase64 can first scale the image to 237×79 and draw black text on it, then
 * passes it to bitmapToBase64. bitmapToBase64 writes the file header, the info header, a
 * black/white palette and the thresholded pixel rows into one in-memory stream, using the
 * little-endian helpers at the end.
 */
package com.chinaums.mposplugin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapEncoder {
    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        int widthByteNum;
        int byteWidth;
        int byteNeeded;
        // Each row takes one bit per pixel, rounded up to whole bytes and padded to a multiple of
        // 4 bytes as BMP rows require; width 237 gives 29 remainder 5, so 30 bytes padded to 32,
        // and height 79 gives byteNeeded 79 × 32 = 2528.
        if (bitmapWidth % 8 == 0) {
            widthByteNum = bitmapWidth / 8;
        } else {
            widthByteNum = bitmapWidth / 8 + 1;
        }

        if (widthByteNum % 4 == 0) {
            byteWidth = widthByteNum;
        } else {
            byteWidth = widthByteNum + (4 - widthByteNum % 4);
        }
        byteNeeded = bitmapHeight * byteWidth;

        ByteArrayOutputStream imageBAO;
        try {
            imageBAO = new ByteArrayOutputStream();

            // bfType十六进制表示的话，对应字符的ASCII码表示就是BM
            writeInt16(imageBAO, 0x4D42); // bfType
            // Size is the 54 header bytes plus pixel data plus the 8-byte palette, e.g. 54 + 2528
            // + 8 = 2590; pixel data therefore starts at offset 62.
            writeInt32(imageBAO, 54 + byteNeeded + 8);  // bfSize
            // 写入保留字（两个）
            writeInt16(imageBAO, 0); // bfReserved1
            writeInt16(imageBAO, 0); // bfReserved2
            // bfOffBits
            writeInt32(imageBAO, 4 * 15 + 2);

            // BITMAPINFOHEADER
            writeInt32(imageBAO, 4 * 10);         // biSize
            // A positive height marks the rows as stored bottom-up, which is why the pixel loop
            // fills data from its last row upward.
            writeInt32Value(imageBAO, bitmapWidth);
            // 写入图的高
            writeInt32Value(imageBAO, bitmapHeight);
            // biPlanes平面数，占2个字节
            writeInt16(imageBAO, 1);
            // biBitCount采用颜色位数，可以是1，2，4，8，16，24，新的可以是32
            writeInt16(imageBAO, 1);
            // biCompression压缩方式，可以是0，1，2，其中0表示不压缩
            writeInt32(imageBAO, 0);
            // biSizeImage实际位图占用的字节数
            writeInt32(imageBAO, byteNeeded);
            // biXPelsPerMeter水平分辨率
            writeInt32Value(imageBAO, 0);
            // biYPelsPerMeter垂直分辨率
            writeInt32Value(imageBAO, 0);
            // biClrUsed位图实际使用的彩色表中的颜色索引数
            writeInt32(imageBAO, 0);
            // biClrImportant对图象显示有重要影响的颜色索引的数目
            writeInt32(imageBAO, 0);
            // 调色板
            writeInt16Value(imageBAO, 0);
            // Index 0 is black and index 1 is white, so a 0 bit draws black and a 1 bit draws
            // white.
            writeInt16Value(imageBAO, 255);

            // 位图的像素信息
            int k;
            byte[] data = new byte[bitmapHeight * byteWidth];
            int red, green, blue;
            int pixel;
            String binaryString;
            // Source row 0 lands in data row height-1; j drops by one after each source row, and
            // padding bytes the loop never writes keep the array's initial 0.
            int j = bitmapHeight - 1;
            int n;
            String eightBits = "";
            for (int i = 0; i < bitmapHeight; i++) {
                k = 0;
                binaryString = "";
                for (int m = 0; m < bitmapWidth; m++) {
                    pixel = bitmap.getPixel(m, i);
                    blue = Color.blue(pixel);
                    green = Color.green(pixel);
                    red = Color.red(pixel);
                    // A pixel whose plain average of red, green and blue is below 128 becomes a
                    // black 0 bit, otherwise a white 1 bit; alpha is ignored.
                    if ((red + blue + green) / 3 < 128) { // 小于128
                        binaryString += "0";
                    } else {
                        binaryString += "1";
                    }
                    // The leftmost pixel becomes the most significant bit because the string is
                    // built left to right and parsed in base 2, e.g. "00001111" gives 15.
                    if ((m + 1) % 8 == 0) {
                        eightBits = binaryString;
                        //吧8位二进制数得到的二进制字符转换成十进制，转换成八位二进制数写入位图数据信息，下面的k是每一行遍历过了的字节个数
                        data[j * byteWidth + k] = (byte) Integer
                                .parseInt(eightBits, 2);
                        k++;
                        binaryString = "";
                    }
                    // For a width that is not a multiple of 8, the partial last byte is filled out
                    // with white 1 bits and the rest of the row is zeroed; for width 237, pixel
                    // 236 leaves 5 bits after 29 full bytes, so three 1s are appended, the byte
                    // goes to index 29, and indices 30 and 31 become 0.
                    if (m == (bitmapWidth - 1) && k == (bitmapWidth / 8)
                            && (bitmapWidth % 8 != 0)) {
                        //这是每一行的最后一个字节，也就是最后一个色素点，如果不是八的倍数，（原图像宽度不是八的倍数）那么把这个8位二进制数补成八位再按照刚才的方法存储；
                        //如果正好是8的倍数也就不存在这些问题，直接存储就好了，同时每一行存储的数据量也应该是4的倍数
                        for (n = 0; n < (8 - bitmapWidth % 8); n++) {
                            binaryString += "1";
                        }
                        eightBits = binaryString;
                        data[j * byteWidth + k] = (byte) Integer.parseInt(eightBits, 2);
                        k++;
                        if (k < byteWidth) {
                            for (n = 0; n < byteWidth - k; n++) {
                                data[(j * byteWidth + k) + n] = 0;
                            }
                        }
                    }
                }
                j--;
            }
            imageBAO.write(data);
            imageBAO.flush();

            byte[] bytes = imageBAO.toByteArray();
            String content = Base64.encodeToString(bytes, Base64.NO_WRAP);
            return content;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only after an exception was caught and printed.
        return null;
    }

    public static String bitmapWithTextToBase64(Bitmap source, String textStr) {
        if (source == null) {
            return null;
        }

        if (textStr == null) {
            return bitmapToBase64(source);
        }

        // Without text the source is encoded at its own size; with text it is first scaled,
        // unfiltered, to a fixed 237×79.
        Bitmap bitmap = Bitmap.createScaledBitmap(source, 237, 79, false);

        // Once a separate scaled copy exists the caller's source is recycled, so it must not be
        // used after this call.
        if (bitmap != source && !source.isRecycled()) {
            source.recycle();
        }

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        Bitmap newBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        Paint paint = new Paint();

        paint.setDither(true); // 使用抖动处理位图
        paint.setFilterBitmap(true); // 对位图进行滤波处理

        Rect src = new Rect(0, 0, w, h);
        Rect dst = new Rect(0, 0, w, h);
        canvas.drawBitmap(bitmap, src, dst, paint);

        // 抗锯齿
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        textPaint.setTextSize(25);
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setColor(Color.BLACK);

        // The baseline sits at h/2 + 12.5, which for the 79-pixel height is 52, and the text
        // starts 60 pixels from the left.
        canvas.drawText(textStr, 60, h / 2f + 12.5f, textPaint);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();

        return bitmapToBase64(newBitmap);
    }

    /**
     * Writes the low 16 bits low byte first, the little-endian order BMP header fields use.
     */
    public static void writeInt16(OutputStream bitmapBAO, int j) throws IOException {
        bitmapBAO.write(new byte[]{(byte) j, (byte) (j >> 8)});
    }

    /**
     * Writes the low 32 bits little-endian; writeInt32Value produces the same bytes.
     */
    public static void writeInt32(OutputStream bitmapBAO, long paramInt) throws IOException {
        bitmapBAO.write(new byte[]{(byte) paramInt, (byte) (paramInt >> 8), (byte) (paramInt >> 16), (byte) (paramInt >> 24)});
    }

    public static void writeInt32Value(OutputStream bitmapBAO, long paramInt)
            throws IOException {
        bitmapBAO.write(new byte[]{(byte) paramInt, (byte) (paramInt >> 8), (byte) (paramInt >> 16), (byte) (paramInt >> 24)});
    }

    // One palette entry (4 bytes): blue, green and red all at this grey level, then the reserved byte.
    public static void writeInt16Value(OutputStream bitmapBAO, int paramInt)
            throws IOException {
        bitmapBAO.write(new byte[]{(byte) paramInt, (byte) paramInt, (byte) paramInt, 0});
    }
}
