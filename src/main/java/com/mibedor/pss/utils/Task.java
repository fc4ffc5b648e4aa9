package com.mibedor.pss.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Work for ThreadUtils: doInBackground runs on a worker thread and hands results on with
 * transfer(obj, what), which reaches doInUI on the UI thread; a negative what, or an exception
 * thrown in doInBackground, reaches onErray instead.
 */
public abstract class Task implements Runnable {

    private static final Handler UI = new Handler(Looper.getMainLooper());

    protected Context context;

    public Task(Context context) {
        this.context = context;
    }

    public abstract void doInBackground();

    public abstract void doInUI(Object obj, Integer what);

    public void onErray(Object obj, Integer what) {
    }

    public void transfer(final Object obj, final Integer what) {
        UI.post(new Runnable() {
            @Override
            public void run() {
                if (what != null && what < 0) {
                    onErray(obj, what);
                } else {
                    doInUI(obj, what);
                }
            }
        });
    }

    @Override
    public void run() {
        try {
            doInBackground();
        } catch (Exception e) {
            e.printStackTrace();
            transfer(e.getMessage(), -1);
        }
    }
}
