/*
 * Builds the MAC request from the constructor arguments and hands the reader's answer to the
 * listener. The inherited execute sends instruction() with the default 10000 ms timeout.
 * DeviceAction.onResponse clears the current action and then calls onSuccess only for a successful
 * answer. Error statuses and timeouts both reach the listener through fail.
 */
package com.dorsaza.umsicc.driver.action;

import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.dorsaza.umsicc.driver.ActionContextProvider;
import com.dorsaza.umsicc.driver.DeviceAction;
import com.dorsaza.umsicc.driver.mpos.DriverResponse;
import com.dorsaza.umsicc.driver.mpos.Instruction;
import static com.dorsaza.umsicc.driver.mpos.util.ByteUtils.*;

/** Computes a MAC. Request: MAC key index, algorithm (1 ECB, 2 CBC), data. Answer: the 8-byte MAC. */
public class ComputeMacAction extends DeviceAction {
    private final EmvL1CmdListener listener;
    private final int macKeyIndex;
    private final byte[] macBlock;
    private final int macAlgCode;

    public ComputeMacAction(ActionContextProvider context, EmvL1CmdListener listener, int macKeyIndex, byte[] macBlock, int macAlgCode) {
        super(context);
        this.listener = listener;
        this.macKeyIndex = macKeyIndex;
        this.macBlock = macBlock;
        this.macAlgCode = macAlgCode;
    }

    @Override
    protected Instruction instruction() {
        // The fields go in a fixed order: the key index byte, the algorithm byte, then the data
        // with lv2's length prefix. macAlgCode is passed to u8 without being checked here.
        return new Instruction(Instruction.COMPUTE_MAC, concat(u8(macKeyIndex), u8(macAlgCode), lv2(macBlock)));
    }

    @Override
    protected void onSuccess(DriverResponse r) {
        listener.onComputeMACSucc(r.rest());
    }

    @Override
    protected void fail(int code, String msg) {
        listener.onError(code, msg);
    }
}
