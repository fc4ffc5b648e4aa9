package com.mibedor.pss.zxing.executor;

/**
 * Hands out the implementation of an interface that this platform uses (see AsyncTaskExecManager).
 */
public abstract class PlatformSupportManager<T> {
  private final T defaultImplementation;

  protected PlatformSupportManager(Class<T> managedInterface, T defaultImplementation) {
    if (!managedInterface.isInstance(defaultImplementation)) {
      throw new IllegalArgumentException();
    }
    this.defaultImplementation = defaultImplementation;
  }

  public final T build() {
    return defaultImplementation;
  }
}
