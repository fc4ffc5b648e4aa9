/*
 * Shows toasts at short or long length; toastsInThread lets a worker thread show one by posting
 * the call to the given Handler, whose looper thread then runs toasts.
 */
package com.mibedor.base.util;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class ToastUtil {

	public static void toasts(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void toastL(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	/** For a worker thread: shows the toast on the handler's thread. */
	public static void toastsInThread(final Context context, final String msg, Handler handler) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				toasts(context, msg);
			}
		});
	}
}
