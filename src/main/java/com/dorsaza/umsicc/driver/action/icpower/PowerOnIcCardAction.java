/*
 * Sends the contact card power-on command with an empty payload and passes the reply bytes on to
 * the listener. Failures go to onError with the device's code and message.
 */
package com.dorsaza.umsicc.driver.action.icpower;

import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.dorsaza.umsicc.driver.ActionContextProvider;
import com.dorsaza.umsicc.driver.DeviceAction;
import com.dorsaza.umsicc.driver.mpos.DriverResponse;
import com.dorsaza.umsicc.driver.mpos.Instruction;
import static com.dorsaza.umsicc.driver.mpos.util.ByteUtils.*;

/** Powers the contact card on. Answer: ATR. */
public class PowerOnIcCardAction extends DeviceAction {
    private final EmvL1CmdListener listener;

    public PowerOnIcCardAction(ActionContextProvider context, EmvL1CmdListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected Instruction instruction() {
        return new Instruction(Instruction.POWER_ON_IC_CARD, new byte[0]);
    }

    @Override
    protected void onSuccess(DriverResponse r) {
        // All remaining reply bytes are passed on unparsed, with no length field read first.
        listener.onPowerOnIcCardSucc(r.rest());
    }

    @Override
    protected void fail(int code, String msg) {
        listener.onError(code, msg);
    }
}
