/*
 * Listens for ELE_SIGN_ACTION broadcasts that carry an UploadEleSignInfo and sends each one to the
 * server, either as a sign-state update or as a signature upload. The receiver drops any info
 * whose signFile would resolve outside the files directory and passes the rest to upload. upload
 * builds the request, counts the attempt and sends it through NetManager. A failure or timeout
 * goes to retry, which calls upload again after a delay on a main-looper handler while
 * requestCount is below MAX_TRIES. On success the signature file is deleted. The same info object
 * is used for every attempt, so its counter and any loaded signData carry over.
 */
package com.chinaums.mposplugin.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.chinaums.mposplugin.Base64Utils;
import com.chinaums.mposplugin.NetCallback;
import com.chinaums.mposplugin.QrImageHelper;
import com.chinaums.mposplugin.app.NetManager;
import com.chinaums.mposplugin.model.UploadEleSignInfo;
import com.chinaums.mposplugin.net.action.ReceiptSignStateUpdateAction;
import com.chinaums.mposplugin.net.action.SendReceiptSignAction;
import com.chinaums.mposplugin.net.base.BaseRequest;
import com.chinaums.mposplugin.net.base.BaseResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Uploads in the background the sales-slip signatures and signature states that the pages hand
 * over in ELE_SIGN_ACTION broadcasts (those that failed in the page, or that were never sent from
 * it), trying each up to MAX_TRIES times, a minute apart.
 */
public class UploadEleSignatureService extends Service {
    /**
     * The receiver is registered for this action. Senders must use it and put the info under the
     * extra key "UploadEleSignInfo".
     */
    public static final String ACTION = "ELE_SIGN_ACTION";
    /**
     * Counts every attempt, including the first, and a picture that could not be read also uses
     * one.
     */
    static final int MAX_TRIES = 3;
    /**
     * One minute between attempts: 60 × 1000 = 60,000 ms.
     */
    static final long RETRY_DELAY_MS = 60 * 1000L;
    /**
     * Main-looper handler, so delayed retries run on the main thread. onDestroy clears it so that
     * none fire after the service is gone.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UploadEleSignInfo info = (UploadEleSignInfo) intent.getSerializableExtra("UploadEleSignInfo");
            // A null signFile passes. A named file is accepted only if its canonical path lies
            // inside the files directory, so a name such as "../x" is dropped.
            if (info != null && (info.signFile == null || isInFilesPath(info.signFile))) {
                upload(info);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // On API 26 and above the service runs in the foreground with a minimum-importance
        // notification, and that notification's channel must be created first.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel("mposplugin", "mposplugin", NotificationManager.IMPORTANCE_MIN));
            startForeground(1, new Notification.Builder(this, "mposplugin").setSmallIcon(android.R.drawable.stat_sys_upload).build());
        }
        IntentFilter filter = new IntentFilter(ACTION);
        // API 33 and above takes an export flag, and RECEIVER_NOT_EXPORTED keeps out broadcasts
        // from other apps.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before clearing the handler, so no new broadcast can schedule an upload
        // after the pending ones are dropped.
        unregisterReceiver(receiver);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * uploadType 1 sends only a sign-state update with signState "1". Any other value sends the
     * signature and its receipt fields. Both kinds carry orderId and share the response type and
     * the retry path.
     */
    void upload(final UploadEleSignInfo info) {
        BaseRequest request;
        if (info.uploadType == 1) {
            ReceiptSignStateUpdateAction.Request update = new ReceiptSignStateUpdateAction.Request();
            update.signState = "1";
            request = update;
        } else {
            SendReceiptSignAction.Request send = new SendReceiptSignAction.Request();
            // The picture is read and Base64-encoded only while signData is empty. The result is
            // stored on info, so later retries reuse it instead of reading the file again.
            if (info.signData == null && info.hasSignPic && info.signFile != null) {
                byte[] pic = readFile(new File(QrImageHelper.getFilesPath() + info.signFile));
                // An unreadable file still uses one attempt. With MAX_TRIES 3, three failed reads
                // a minute apart end the retries without any request being sent.
                if (pic == null) {
                    info.requestCount++;
                    retry(info);
                    return;
                }
                info.signData = Base64Utils.encode(pic);
            }
            send.signData = info.signData;
            send.signAndRandomNumMD5Data = info.signAndRandomNumMD5Data;
            send.salesSlip = info.salesSlip;
            send.remarks = info.remarks;
            send.needSendSms = info.needSendSms;
            send.notUpdateSignState = info.notUpdateSignState;
            send.phoneNumber = info.phoneNumber;
            request = send;
        }
        request.orderId = info.orderId;
        // Counted before sending so that retry sees this attempt. Attempt 1 leaves requestCount at
        // 1, and 1 < 3 schedules another. Attempt 3 leaves it at 3, and 3 < 3 stops.
        info.requestCount++;
        // Both request kinds are parsed as SendReceiptSignAction.Response.
        NetManager.request(getApplicationContext(), request, NetManager.TIMEOUT.NORMAL, SendReceiptSignAction.Response.class,
                new NetCallback() {
                    @Override
                    public void onSuccess(Context context, BaseResponse response) {
                        // The file is deleted after success for either kind. After the last failed
                        // attempt it stays on disk.
                        if (info.signFile != null) {
                            new File(QrImageHelper.getFilesPath() + info.signFile).delete();
                        }
                    }

                    @Override
                    public void onFail(Context context, String errorCode, String errorMsg, BaseResponse response) {
                        retry(info);
                    }

                    @Override
                    public void onTimeout(Context context) {
                        retry(info);
                    }
                });
    }

    /**
     * Does not count attempts itself and relies on upload having raised requestCount first. Once
     * the limit is reached, the info is dropped.
     */
    private void retry(final UploadEleSignInfo info) {
        if (info.requestCount < MAX_TRIES) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    upload(info);
                }
            }, RETRY_DELAY_MS);
        }
    }

    private static boolean isInFilesPath(String name) {
        try {
            // The trailing separator stops a sibling such as "files2/a" from matching the prefix
            // "files". Any IOException rejects the name.
            String dir = new File(QrImageHelper.getFilesPath()).getCanonicalPath() + File.separator;
            return new File(QrImageHelper.getFilesPath() + name).getCanonicalPath().startsWith(dir);
        } catch (IOException e) {
            return false;
        }
    }

    private static byte[] readFile(File file) {
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            // read may return fewer bytes than asked, so this loops until the buffer is full or
            // the stream ends. Any exception yields null, which upload treats as a failed attempt.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
            return data;
        } catch (Exception e) {
            return null;
        }
    }
}
