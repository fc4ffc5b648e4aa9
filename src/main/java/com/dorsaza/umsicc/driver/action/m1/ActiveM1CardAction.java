/*
 * Sends the M1 activation command with no payload. It gives the reply bytes to a listener made for
 * this command, or the device's error code and message to that listener's onError.
 */
package com.dorsaza.umsicc.driver.action.m1;

import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.dorsaza.umsicc.driver.ActionContextProvider;
import com.dorsaza.umsicc.driver.DeviceAction;
import com.dorsaza.umsicc.driver.mpos.DriverResponse;
import com.dorsaza.umsicc.driver.mpos.Instruction;
import static com.dorsaza.umsicc.driver.mpos.util.ByteUtils.*;

/** Activates the M1 card. Answer: UID. */
public class ActiveM1CardAction extends DeviceAction {
    private final EmvL1CmdListener.ActiveM1CardListener listener;

    public ActiveM1CardAction(ActionContextProvider context, EmvL1CmdListener.ActiveM1CardListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected Instruction instruction() {
        return new Instruction(Instruction.ACTIVE_M1_CARD, new byte[0]);
    }

    @Override
    protected void onSuccess(DriverResponse r) {
        // The reply is passed on whole, with no length field read first.
        listener.onActiveM1CardSucc(r.rest());
    }

    @Override
    protected void fail(int code, String msg) {
        listener.onError(code, msg);
    }
}
