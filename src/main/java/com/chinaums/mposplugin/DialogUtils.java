/*
 * One static ProgressDialog is shared across calls, so showing a new one first dismisses the old
 * one, and update, hide and dismiss act on whichever is current. Message dialogs cannot be
 * cancelled and run their optional callback only on OK, or at once when there is no live activity
 * to show them on.
 */
package com.chinaums.mposplugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The plug-in's one loading dialog and its message boxes. Dialogs need an activity window, so
 * other contexts show nothing.
 */
public class DialogUtils {
    private static ProgressDialog loading;

    public static void showLoadingDialog(Context context, String msg, boolean cancelable) {
        // Returning here also leaves any earlier loading dialog in place, since dismissLoading is
        // not reached.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        dismissLoading();
        loading = new ProgressDialog(context);
        loading.setMessage(msg);
        loading.setCancelable(cancelable);
        loading.show();
    }

    public static void showLoading(Context context, int msgId, boolean cancelable) {
        showLoadingDialog(context, context.getString(msgId), cancelable);
    }

    /**
     * Appends progress to the resource text, for example the message plus "50%"; does nothing when
     * no dialog is showing.
     */
    public static void updateLoading(Context context, int msgId, String progress) {
        if (loading != null && loading.isShowing()) {
            loading.setMessage(context.getString(msgId) + progress);
        }
    }

    public static void hideLoading() {
        dismissLoading();
    }

    public static void dismissLoading() {
        // Dismiss errors are logged and ignored; the reference is cleared either way so the next
        // show starts fresh.
        try {
            if (loading != null && loading.isShowing()) {
                loading.dismiss();
            }
        } catch (Exception e) {
            MposLog.logError(e.getLocalizedMessage());
        }
        loading = null;
    }

    public static void showMessage(Context context, int msgId) {
        showDialog(context, context.getString(msgId), null);
    }

    public static void showAlert(Context context, String msg, Runnable onOk) {
        showDialog(context, msg, onOk);
    }

    public static void showDialog(Context context, String msg, final Runnable onOk) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            // With no usable activity the callback runs right away, so the caller carries on as if
            // OK had been pressed.
            if (onOk != null) {
                onOk.run();
            }
            return;
        }
        // Not cancelable, so only the OK button closes it, and the callback then runs.
        new AlertDialog.Builder(context).setMessage(msg).setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onOk != null) {
                            onOk.run();
                        }
                    }
                }).show();
    }
}
