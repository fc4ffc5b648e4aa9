/*
 * Sends one key index byte and returns the unread rest of the answer unchanged through
 * onGetTermVerificationDataSucc. It keeps the default 10000 ms timeout. A failure status from the
 * reader, or a read overrun while handling the answer, reaches the listener's onError after the
 * action has stopped being current.
 */
package com.dorsaza.umsicc.driver.action;

import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.dorsaza.umsicc.driver.ActionContextProvider;
import com.dorsaza.umsicc.driver.DeviceAction;
import com.dorsaza.umsicc.driver.mpos.DriverResponse;
import com.dorsaza.umsicc.driver.mpos.Instruction;
import static com.dorsaza.umsicc.driver.mpos.util.ByteUtils.*;

/** Reads the terminal verification data of a key. Request: key index. Answer: the data. */
public class GetTermVerificationDataAction extends DeviceAction {
    private final EmvL1CmdListener listener;
    private final int keyIndex;

    public GetTermVerificationDataAction(ActionContextProvider context, EmvL1CmdListener listener, int keyIndex) {
        super(context);
        this.listener = listener;
        this.keyIndex = keyIndex;
    }

    @Override
    protected Instruction instruction() {
        // keyIndex goes through u8 without a range check here.
        return new Instruction(Instruction.GET_TERM_VERIFICATION_DATA, concat(u8(keyIndex)));
    }

    @Override
    protected void onSuccess(DriverResponse r) {
        listener.onGetTermVerificationDataSucc(r.rest());
    }

    @Override
    protected void fail(int code, String msg) {
        listener.onError(code, msg);
    }
}
