/*
 * Wraps two Bluetooth label printer SDK objects behind one app-wide instance. One object handles
 * ordinary labels (text, lines, barcodes, QR codes, boxes and images), and the other is used only
 * for large images. connect and connectBigImage each drop an existing link tracked by their own
 * flag, stop any discovery, enable the adapter, then connect by address. A label is laid out with
 * SetPageLength and the draw methods, then sent by StartPrintln. Font sizes are mapped to SDK font
 * numbers, and countTextLength estimates text width so text can be centered.
 */
package com.mibedor.pss.utils.printer;

import YHC.zpBluetoothPrinterbigmig;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;

import java.util.concurrent.atomic.AtomicBoolean;

import zpSDK.zpSDK.zpBluetoothPrinter;

public class BleAdapter {

    private BluetoothAdapter btAdapter;
    private zpBluetoothPrinter mBluetoothPrinter;// 蓝牙实例
    private zpBluetoothPrinterbigmig mBluetoothPrinterbigmig;// 蓝牙实例,大图片打印使用
    /**
     * Holds the last result of OpenBle.
     */
    private boolean openState;
    private static BleAdapter INSTANCE;
    private Context mContext;
    /**
     * These flags are set only after a successful connect, and each connect method reads its own
     * flag to disconnect before reconnecting.
     */
    private AtomicBoolean isConnected;
    private AtomicBoolean isBigImageConnected;


    public BleAdapter(Context context) {

        this.mContext = context;
        mBluetoothPrinter = new zpBluetoothPrinter(context);
        mBluetoothPrinterbigmig=new zpBluetoothPrinterbigmig(context);
        this.btAdapter = BluetoothAdapter.getDefaultAdapter();
        this.isConnected = new AtomicBoolean(false);
        this.isBigImageConnected = new AtomicBoolean(false);
    }

    /**
     * Only the first call's context is used, and the arguments of later calls are ignored.
     */
    public static BleAdapter getBleAdapter(Context appContext) {
        if (INSTANCE == null) {
            synchronized (BleAdapter.class) {
                if (INSTANCE == null) {
                    INSTANCE = new BleAdapter(appContext);

                }
            }
        }
        return INSTANCE;
    }

    // 打开蓝牙
    public boolean OpenBle() {
        // If the adapter is already enabled this returns true at once. Otherwise enable() is
        // called, but it works asynchronously, so the isEnabled read right after it may still be
        // false, and the connect methods then give up.
        openState = false;
        if (btAdapter.isEnabled()) {
            openState = true;
            return openState;
        } else {
            if (!btAdapter.isEnabled()) {
                btAdapter.enable();
                openState = btAdapter.isEnabled();
                return openState;
            }
        }
        return openState;
    }

    public BluetoothAdapter getBluetoothAdapter() {
        if (null == btAdapter) {
            btAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        return btAdapter;
    }

    // 返回蓝牙名字
    public String GetAdapter() {
        return (null == btAdapter) ? null : btAdapter.getName();
    }

    // 断开蓝牙打印机连接
    public boolean Close() {
        mBluetoothPrinter.disconnect();
        return true;
    }
    //断开大图片打印蓝牙连接
    public boolean closeBigImage(){

        mBluetoothPrinterbigmig.disconnect();
        return true;
    }

    private boolean prepareConnect() {
        // An ongoing discovery scan slows a new connection, so it is stopped first.
        if (btAdapter.isDiscovering()) {
            btAdapter.cancelDiscovery();
        }
        return this.OpenBle();
    }

    /**
     * 连接蓝牙
     *
     * @param bluetoothAddr
     * @return
     */
    public synchronized boolean connect(String bluetoothAddr) {
        boolean isSuccess = false;

        // An existing link is always closed first, even when the address is the same.
        if (isConnected.get()) {

            this.Close();

            this.isConnected.set(false);
        }
        boolean isInitBlutooth = this.prepareConnect();

        if (isInitBlutooth) {
            // The flag is set only on success, so a failed attempt leaves it false.
            isSuccess = this.mBluetoothPrinter.connect(bluetoothAddr);
            if (isSuccess) {

                this.isConnected.set(true);
            }
        }
        return isSuccess;

    }
    /**
     * 连接蓝牙_大图片打印
     *
     * @param bluetoothAddr
     * @return
     */
    public boolean connectBigImage(String bluetoothAddr) {
        boolean isSuccess = false;

        if (isBigImageConnected.get()) {

            this.closeBigImage();

            this.isBigImageConnected.set(false);
        }
        boolean isInitBlutooth = this.prepareConnect();

        if (isInitBlutooth) {
            isSuccess = this.mBluetoothPrinterbigmig.connect(bluetoothAddr);

            if (isSuccess) {

                this.isBigImageConnected.set(true);
            }
        }
        return isSuccess;

    }


    // 设置打印纸张长度
    public void SetPageLength(int height) {
        // Width is fixed at 576 in both overloads. This one passes 5 as the third argument, which
        // the other overload lets callers choose.
        this.mBluetoothPrinter.pageSetup(576, height, 5);
    }
    // 设置打印纸张长度，设置打印浓度
    public void SetPageLength(int height,int depth) {
        this.mBluetoothPrinter.pageSetup(576, height, depth);

    }

    // 打印横线
    public void Print_HLine(int command, int Offset, int ypos, int width, int thickness) {
        // Draws from (Offset, ypos) to (Offset+width, ypos). For example, Offset 10 and width 100
        // end at x 110.
        this.mBluetoothPrinter.drawLine(thickness, Offset, ypos, Offset + width, ypos, false);

    }

    // 打印竖线
    public void Print_VLine(int Offset, int ypos, int height, int thickness) {
        // Draws straight down from ypos to ypos+height at x = Offset.
        this.mBluetoothPrinter.drawLine(thickness, Offset, ypos, Offset, ypos + height, false);

    }

    // 打印条形码
    public void PrintCode128(int x, int y, String str, int type, boolean showTxt,
                             int mh, int multiplier) {
        this.mBluetoothPrinter.drawBarCode(x, y, str, type, showTxt, mh, multiplier);
    }

    //print qrcode
    public void PrintlnQRcode(int x, int y, String content, int size ,int OutType, int verLevel ) {
        this.mBluetoothPrinter.drawQrCode(x,y,content, size , OutType,verLevel );

    }



    // 打印图片
    public void printImage(int x, int y, Bitmap rawBitmap) {
        // The size is taken from the bitmap itself, and the drawing goes to the standard printer
        // object, not the big-image one.
        this.mBluetoothPrinter.drawGraphic(x, y, rawBitmap.getWidth(), rawBitmap.getHeight(), rawBitmap);

    }


//    打印图片，针对于精臣大图片打印
    public void printBigImage(int x, int y, int rawBitmapwidth, int rawBitmapheight,Bitmap rawBitmap) {
        // The caller supplies the size, and this drawing needs a link opened by connectBigImage.
        this.mBluetoothPrinterbigmig.drawGraphic(x, y, rawBitmapwidth, rawBitmapheight, rawBitmap);
    }

    // 绘制边框。
    public void printRectangle(int startX,int startY,int endX,int endY,int corner) {
        // corner is passed as the SDK's first argument, ahead of the coordinates.
        this.mBluetoothPrinter.drawBox(corner,startX, startY, endX, endY);

    }

    // 打印LOGO图片
    public void PrintBelle(int x, int y, String text, Bitmap rawBitmap) {

        // Passes 0 for both width and height. The label text is then drawn 17 to the right of and
        // 13 below the image origin, with 25 passed directly as the font value instead of going
        // through the size mapping.
        this.mBluetoothPrinter.drawGraphic(x, y, 0,0, rawBitmap);
        // 标签内容
        this.mBluetoothPrinter.drawText(x + 17, y + 13,
                text, 25, 0, 0, false, false);
    }

    // 打印字符串。
    public void DSZPLPrintTextLine(int leftMargin, int top, Typeface font_style,
                                   boolean bold_style, int font_size, String text) {

        int font_heigh = 0;

        // Maps 16, 20, 24, 28 and 32 to 1 through 5. Any other size, such as 22, falls back to 3,
        // the same as 24.
        switch (font_size){
            case 16:font_heigh=1;break;
            case 20:font_heigh=2;break;
            case 24:font_heigh=3;break;
            case 28:font_heigh=4;break;
            case 32:font_heigh=5;break;
            default:font_heigh=3;break;
        }

        this.mBluetoothPrinter.drawText(leftMargin, top,
                text, font_heigh, 0, bold_style ? 1:0, false, false);

    }

    // 打印字符串。
    public void DSZPLPrintTextAutoNextLine(int px, int py,
                                           Typeface font_style, boolean bold_style, int font_size,
                                           String text, int width, int height) {

        int font_heigh = 0;

        switch (font_size){
            case 16:font_heigh=1;break;
            case 20:font_heigh=2;break;
            case 24:font_heigh=3;break;
            case 28:font_heigh=4;break;
            case 32:font_heigh=5;break;
            default:font_heigh=3;break;
        }

        // Passes a width and height box to the SDK, along with the same font and bold mapping as
        // DSZPLPrintTextLine.
        this.mBluetoothPrinter.drawText(px, py, width, height, text, font_heigh, 0, bold_style ? 1:0, false, false);

    }

    // 打印字符串。
    public void DSZPLPrintTextLine(int px, int px1, Typeface font_style, boolean bold_style, int font_size, String text, int rotate_angle) {
        int font_heigh = 0;

        switch (font_size){
            case 16:font_heigh=1;break;
            case 20:font_heigh=2;break;
            case 24:font_heigh=3;break;
            case 28:font_heigh=4;break;
            case 32:font_heigh=5;break;
            default:font_heigh=3;break;
        }
        // px1 is used as the y position, and rotate_angle is passed through unchanged.
        this.mBluetoothPrinter.drawText(px, px1, text, font_heigh, rotate_angle, bold_style ? 1:0, false, false );
    }

    // 开始打印。
    public boolean StartPrintln() {
        this.mBluetoothPrinter.print(0, 0);
        return true;
    }

    // 居中打印
    public boolean DSZPLPrintCenterTextInCell(int nStartX, int nStartY, int nWidth,
                                              Typeface font_style, boolean bold_style, int font_size, String text) {
        boolean nResult = false;
        
        // Centering example: nStartX 0, nWidth 400 and text "AB" give a width of 24, so x = 0 +
        // (400-24)/2 = 188. Text wider than the cell gives x left of nStartX.
        int text_width = countTextLength(text);
        
        int rect_centerx = nStartX + (nWidth - text_width) / 2;
        
        DSZPLPrintTextLine(rect_centerx, nStartY, null, bold_style, font_size, text);        
        return nResult;

    }

    /**
     * 获取字符串处理后的长度
     * @param str
     * @return int
     */    
    private int countTextLength(String str) {
        //总长度
        int length = 0;
        //unicode字符(中文及标符等)
        int unicode_length = 0;
        //数字
        int number_length = 0;
        //字符串
        int ch_length = 0;
        
        // A null str throws NullPointerException here.
        int char_length = str.length();
        
        //遍历字符串，将字母、数字、Unicode编码的字符进行区别处理
        for (int i = 0; i < char_length; i++) {
            Character charObj = str.charAt(i);  
              
            // Only ASCII digits and letters get the narrow widths. Every other character,
            // including spaces, counts as wide.
            if (charObj >= '0' && charObj <= '9') {
                number_length++;
            }
            else if ((charObj >= 'a' && charObj <= 'z') ||
               (charObj >= 'A' && charObj <= 'Z'))
            {
                ch_length++;
            }
            else {
                unicode_length++;
            }
            
        }
        
        //数字要单独处理，0.5   
        if (number_length > 0) {
            // Each narrow group costs 1.25 per character plus 0.5 per gap between characters. For
            // example, "AB" gives 2.5 + 0.5 = 3.
            length += Math.round((1.25 * number_length + (number_length - 1) * 0.5));
        }
        if (ch_length > 0) {
            length += Math.round((1.25 * ch_length + (ch_length - 1) * 0.5));      
        }
        
        //汉字其他的unicode，3.5完成
        if (unicode_length > 0) {
            // Each wide character costs 3, plus 0.5 for every full group of three. For example, 4
            // characters give 12 + 0.5 = 12.5, which rounds to 13.
            length += Math.round((3 * unicode_length + (unicode_length / 3) * 0.5));
        }
        
        // Spaces are already counted as wide characters, and each one adds 2 more. A single space
        // gives 3 + 2 = 5.
        int space_num = countSpaceNum(str);
        
        if (space_num > 0) {
            length += (space_num * 2);
        }
        // The summed units are scaled by 7.87 and rounded. For example, 3 units give 23.61, which
        // rounds to 24.
        return (int) Math.round(length * 7.87);

    }


   /**
     * 功能描述:半角空格数
     * @param str
     * @return int
     */
    private int countSpaceNum(String str) {
        // Counts only the ASCII space character, not tabs or other space characters.
        int count = 0;  
        int length = str.length();
        
        for(int i = 0;i < length;i++) {  
            if(str.charAt(i) == ' ') { 
                count++;  
            }  
        }
        
        return count;  
    }

    /**
     * @return the mBluetoothPrinter
     */
    public zpBluetoothPrinter getmBluetoothPrinter() {
        return mBluetoothPrinter;
    }

    /**
     * @param mBluetoothPrinter the mBluetoothPrinter to set
     */
    public void setmBluetoothPrinter(zpBluetoothPrinter mBluetoothPrinter) {
        // Replacing this object changes which one every standard draw method, Close and connect
        // use. The big-image object and the connection flags are left as they are.
        this.mBluetoothPrinter = mBluetoothPrinter;
    }
}
