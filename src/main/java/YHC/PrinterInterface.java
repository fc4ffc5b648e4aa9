/*
 * Declares what a printer link must provide: connecting by an address string, disconnecting, raw
 * byte writes and reads, status as an int or text, and drawing a bitmap.
 */
package YHC;

import android.graphics.Bitmap;

public interface PrinterInterface {

    boolean connect(String address);

    void disconnect();

    void Write(byte[] data);

    /**
     * 接收数据
     *
     * @param buffer       缓存区
     * @param offset       偏移量
     * @param maxByteCount 接收的数量
     */
    void Read(byte[] buffer, int offset, int maxByteCount);

    int GetStatus();

    String printerStatus();

    void drawGraphic(int nLeft,
                     int nTop,
                     int nWidth,
                     int nHeight,
                     Bitmap bmp
    );

}
