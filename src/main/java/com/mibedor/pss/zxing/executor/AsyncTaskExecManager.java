package com.mibedor.pss.zxing.executor;

/**
 * Manages and provides platform-specific implementations of {@link AsyncTaskExecInterface}.
 *
 */
public final class AsyncTaskExecManager extends PlatformSupportManager<AsyncTaskExecInterface> {

  public AsyncTaskExecManager() {
    super(AsyncTaskExecInterface.class, new DefaultAsyncTaskExecInterface());
  }

}
