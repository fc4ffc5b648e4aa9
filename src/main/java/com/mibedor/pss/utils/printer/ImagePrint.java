/*
 * Prints a bitmap on a network label printer reached over WiFi. PrintBankPaySignedList stores the
 * bitmap and starts a check: there must be a network, a printer IP under the "printA" preference
 * and a WiFi SSID, and then connect opens port 9100 through CDFPTKAndroidImpl. The library is
 * given handler, and a what == 1, arg1 == 0 message there sets isPrinting and starts a worker
 * thread that runs printImage. printImage binarizes the image, scales it, sends it as PCX once per
 * configured copy and closes the connection. isStamp guards the check from re-entry, and
 * isPrinting refuses a new job until the worker's finally clears it.
 */
package com.mibedor.pss.utils.printer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.postek.cdf.CDFPTKAndroidImpl;
import com.postek.cdf.PcxImageConverter;
import com.mibedor.base.util.NetUtil;
import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.base.util.ToastUtil;
import com.mibedor.pss.R;
import com.mibedor.pss.utils.PrintUtil;

/**
 * 打印
 */
public class ImagePrint {

    private Context mContext;

    /**
     * Port that checkStampIp and the dialog pass to connect.
     */
    private int post = 9100;

    /**
     * Created lazily in connect or printImage and then reused; it carries handler so connection
     * results reach this class.
     */
    private CDFPTKAndroidImpl cdfPrinter;

    /**
     * Read only when handler sees a successful connection, so a newer call made before that
     * replaces the image that gets printed.
     */
    private Bitmap mBitmap = null;

    /**
     * Volatile because handler sets it on its looper thread and PrintImageRunnable clears it on
     * the worker thread.
     */
    private volatile boolean isPrinting = false;

    /**
     * printerStart goes on to checkStampIp only while this is true; it is cleared just before that
     * call.
     */
    private boolean isStamp = true;

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public ImagePrint(Context context) {
        this.mContext = context;

    }

    /**
     * Returns before anything is printed, because printing waits for the connection message in
     * handler.
     */
    public void PrintBankPaySignedList(Bitmap bitmap, int position) {
        mBitmap = bitmap;
        printerStart();
    }

    private void printerStart() {
        // With no network, only a toast is shown, and the bitmap stays in mBitmap.
        if (NetUtil.isNetworkConnected(mContext) == false) {// 网络未连接

            if (cdfPrinter != null) {

            }

            ToastUtil.toasts(mContext, "无法连接上打印机，请检查网络连接");
        } else {
            if (isStamp) {
                isStamp = false;
                checkStampIp();
            }
        }
    }

    /**
     * 检查打印机IP与WiFi连接，然后连接打印机
     */
    private void checkStampIp() {
        PreferenceUtils.getPrefString(mContext, "printB", "");
        // Only the "printA" value is used as the printer address.
        String linkIP2 = PreferenceUtils.getPrefString(mContext,
                "printA", "");
        PreferenceUtils.getPrefString(mContext, "printDefaultIP", "");

        if (!TextUtils.isEmpty(linkIP2)) {

            WifiManager wifiManager = (WifiManager) mContext
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // An empty SSID is taken to mean no WiFi connection, and isStamp is restored before
            // returning.
            String ssName = wifiInfo.getSSID();
            if (TextUtils.isEmpty(ssName)) {// 没有wifi连接
                ToastUtil.toasts(mContext,
                        mContext.getString(R.string.PDANotConnectedWIFI));
                isStamp = true;
                return;
            }

            // isPrinting stays true from the connection message until printImage ends, so a second
            // job is refused with a toast.
            if (isPrinting) {
                ToastUtil
                        .toasts(mContext,
                                "打印任务已提交，如需再次打印请稍后再试");
            } else {
                connect(linkIP2, post);
                isStamp = true;
            }
        } else {
            ToastUtil.toasts(mContext, "打印机IP不能为空");
            isStamp = true;
        }
    }

    /**
     * 打印确认提示框
     *
     * @param linkIP 打印机IP
     */
    private void showStampDialog(final String linkIP) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("提示");
        builder.setMessage("是否打印");
        // Not cancelable, so the user has to press a button, and both buttons restore isStamp.
        builder.setCancelable(false);
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        isStamp = true;
                    }
                });
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        isStamp = true;
                        if (isPrinting) {
                            ToastUtil
                                    .toasts(
                                            mContext,
                                            "打印任务已提交，如需再次打印请稍后再试");
                        } else {
                            connect(linkIP, post);
                        }
                    }
                });
        builder.show();
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that created
     * this object. Printing goes to a new thread so that conversion and sending do not block that
     * looper.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {// 打印机准备就绪
                if (msg.arg1 == 0) {// 连接成功
                    // Set before the thread starts, so a check that runs in the meantime already
                    // sees the job as busy.
                    isPrinting = true;
                    new Thread(new PrintImageRunnable(mBitmap)).start();
                } else {
                    Toast.makeText(mContext, "wifi connect fail",
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * 打印机连接
     *
     * @param ip 打印机IP
     * @param post 端口
     */
    public void connect(String ip, int post) {

        if (cdfPrinter == null) {
            cdfPrinter = new CDFPTKAndroidImpl(mContext, handler);
        }
        // Any earlier connection is closed before the new one is opened with the given ip and
        // port.
        cdfPrinter.PTK_CloseConnectWiFi();
        cdfPrinter.PTK_ConnectWiFi(ip, post);
    }

    /**
     * Keeps the bitmap it was given at start; the finally clears isPrinting even if printImage
     * throws, so later jobs are not blocked for good.
     */
    class PrintImageRunnable implements Runnable {
        Bitmap imageBitmap = null;

        public PrintImageRunnable(Bitmap bitmap) {
            imageBitmap = bitmap;
        }

        @Override
        public void run() {
            try {
                printImage(imageBitmap);
            } finally {
                isPrinting = false;
            }
        }
    }

    /**
     * Returns false only for a null image and true otherwise, even when zero copies are set. The
     * connection is closed at the end, so the next print has to go through connect again.
     */
    public boolean printImage(Bitmap image) {

        if (cdfPrinter == null) {
            cdfPrinter = new CDFPTKAndroidImpl(mContext, handler);
        }
        boolean success = false;// 是否已打印
        if (image != null) {
            int intBmpWidth = 600;

            // Keeps the aspect ratio at a width of 600, using integer division: a 1200x800 image
            // gives 800*600/1200 = 400, and the label height is then 460.
            int intBmpHeight = image.getHeight() * intBmpWidth / image.getWidth();

            Bitmap bmpGray = PrintUtil.gray2Binary(image);

            // 重新调整图片大小
            Bitmap newB = PrintUtil.resizeImage(bmpGray, intBmpWidth, intBmpHeight);
            // 打印次数
            int printTime = PreferenceUtils.getPrefInt(mContext, "mmp_print_pay_signature_number", 1);
            // The copy count comes from a preference with a default of 1; a value of 0 or less
            // prints nothing. Each pass sets the label 60 taller than the image, which is drawn at
            // offset (96, 32).
            for (int i = 0; i < printTime; i++) {

                // 设置标签高度
                cdfPrinter.PTK_SetLabelHeight(intBmpHeight+ 60,
                        0, 0, false);

                PcxImageConverter converter = new PcxImageConverter();
                String pcxName = "taolongtest";

                // Each copy downloads the PCX under the same name, draws it, prints one label and
                // deletes it, so the next pass starts fresh.
                byte[] buff = converter.convertToPcx(newB);
                Log.e("linbuff", buff.length + "");
                cdfPrinter.PTK_PcxGraphicsDownload(pcxName, buff);
                cdfPrinter.PTK_DrawPcxGraphics(96, 32, pcxName);
                cdfPrinter.PTK_PrintLabel(1, 1);

                cdfPrinter.PTK_PcxGraphicsDel(pcxName);
            }

            // Recycled only after all copies are sent, since every pass converts newB.
            newB.recycle();
            cdfPrinter.PTK_CloseConnectWiFi();
            success = true;
        }
        return success;
    }
}
