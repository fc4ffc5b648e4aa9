/*
 * Holds one cached thread pool for the whole process: idle threads are reused and new ones are
 * created when none are free, so work does not queue behind other work. excute and execuse both
 * hand their argument straight to that pool.
 */
package com.mibedor.pss.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's shared worker pool.
 */
public class ThreadUtils {

    private static final ThreadUtils INSTANCE = new ThreadUtils();

    private final ExecutorService pool = Executors.newCachedThreadPool();

    public static ThreadUtils getInstance() {
        return INSTANCE;
    }

    public void excute(Runnable runnable) {
        pool.execute(runnable);
    }

    public void execuse(Task task) {
        pool.execute(task);
    }
}
