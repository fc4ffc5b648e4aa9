package com.mibedor.pss.zxing.executor;

import android.os.AsyncTask;

/**
 * An interface to {@link AsyncTask}.
 *
 */
public interface AsyncTaskExecInterface {

  /** See {@link AsyncTask#execute}. */
  <T> void execute(AsyncTask<T, ?, ?> task, T... args);
}
