package com.mibedor.pss.zxing.executor;

import android.os.AsyncTask;

/**
 * Runs tasks on AsyncTask's thread pool, so one task does not wait behind another.
 */
public final class DefaultAsyncTaskExecInterface implements AsyncTaskExecInterface {

  @Override
  public <T> void execute(AsyncTask<T, ?, ?> task, T... args) {
    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, args);
  }
}
