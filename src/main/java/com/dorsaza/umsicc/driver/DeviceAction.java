package com.dorsaza.umsicc.driver;

import com.dorsaza.umsicc.driver.mpos.DriverResponse;
import com.dorsaza.umsicc.driver.mpos.Instruction;

/**
 * One reader command: it sends its instruction and turns the reader's answer into a call on its
 * listener. The action stops being current before the listener hears of it, so the listener may
 * start the next one.
 */
public abstract class DeviceAction {
    protected static final int DEFAULT_TIMEOUT = 10000;
    protected final ActionContextProvider context;

    protected DeviceAction(ActionContextProvider context) {
        this.context = context;
    }

    /** The instruction this action sends. */
    protected abstract Instruction instruction();

    /** How long the reader may take to answer, in ms. */
    protected int timeout() {
        return DEFAULT_TIMEOUT;
    }

    /** A successful answer. */
    protected abstract void onSuccess(DriverResponse response);

    /** Tells the action's listener of an error. */
    protected abstract void fail(int code, String msg);

    public void execute() {
        context.send(instruction(), timeout());
    }

    public void onResponse(DriverResponse response) {
        CurrentAction.setCurrent(null);
        if (!response.isSuccess()) {
            fail(response.getStatus(), response.getMessage());
            return;
        }
        try {
            onSuccess(response);
        } catch (IndexOutOfBoundsException e) {
            fail(12, "设备接收错误数据");
        }
    }

    /** An interim report of the reader (a 0xCE code or a message); the answer still follows. */
    public void onData(byte[] data) {
        context.log("progress of " + getClass().getSimpleName());
    }

    public void onError(int code, String msg) {
        CurrentAction.setCurrent(null);
        fail(code, msg);
    }
}
