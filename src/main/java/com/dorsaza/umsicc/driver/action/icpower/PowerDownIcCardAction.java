/*
 * Sends the contact card power-off command, which carries no payload, and reports success or the
 * device's error code and message to the listener. It is the counterpart of PowerOnIcCardAction,
 * and the reply body is ignored.
 */
package com.dorsaza.umsicc.driver.action.icpower;

import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.dorsaza.umsicc.driver.ActionContextProvider;
import com.dorsaza.umsicc.driver.DeviceAction;
import com.dorsaza.umsicc.driver.mpos.DriverResponse;
import com.dorsaza.umsicc.driver.mpos.Instruction;
import static com.dorsaza.umsicc.driver.mpos.util.ByteUtils.*;

/** Powers the contact card off. */
public class PowerDownIcCardAction extends DeviceAction {
    private final EmvL1CmdListener listener;

    public PowerDownIcCardAction(ActionContextProvider context, EmvL1CmdListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected Instruction instruction() {
        // An empty array, not null, is sent as the payload.
        return new Instruction(Instruction.POWER_DOWN_IC_CARD, new byte[0]);
    }

    @Override
    protected void onSuccess(DriverResponse r) {
        listener.onCommandSucc();
    }

    @Override
    protected void fail(int code, String msg) {
        listener.onError(code, msg);
    }
}
