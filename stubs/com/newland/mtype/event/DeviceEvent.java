// Stand-in for the card reader SDK (mtype API): the outcome of an asynchronous device call.
package com.newland.mtype.event;

public class DeviceEvent {
    public static final int SUCCESS = 0;
    public static final int FAILED = 1;
    public static final int USER_CANCELED = 2;
    private final int state;
    private final Throwable exception;

    public DeviceEvent(int state, Throwable exception) {
        this.state = state;
        this.exception = exception;
    }

    public boolean isSuccess() {
        return state == SUCCESS;
    }

    public boolean isFailed() {
        return state == FAILED;
    }

    public boolean isUserCanceled() {
        return state == USER_CANCELED;
    }

    public Throwable getException() {
        return exception;
    }
}
