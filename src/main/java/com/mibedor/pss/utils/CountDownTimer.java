package com.mibedor.pss.utils;

/**
 * Counts down to a time in the future, with onTick at each interval and onFinish at the end.
 */
public abstract class CountDownTimer extends android.os.CountDownTimer {

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
