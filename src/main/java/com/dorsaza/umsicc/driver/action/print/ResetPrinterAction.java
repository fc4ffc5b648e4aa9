/*
 * Sends the printer reset command with an empty payload. It reports success through onCommandSucc,
 * or the device's error code and message through onError; the reply body is not read.
 */
package com.dorsaza.umsicc.driver.action.print;

import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.dorsaza.umsicc.driver.ActionContextProvider;
import com.dorsaza.umsicc.driver.DeviceAction;
import com.dorsaza.umsicc.driver.mpos.DriverResponse;
import com.dorsaza.umsicc.driver.mpos.Instruction;
import static com.dorsaza.umsicc.driver.mpos.util.ByteUtils.*;

/** Resets the printer. */
public class ResetPrinterAction extends DeviceAction {
    private final EmvL1CmdListener listener;

    public ResetPrinterAction(ActionContextProvider context, EmvL1CmdListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected Instruction instruction() {
        // No parameters: the payload is an empty array, not null.
        return new Instruction(Instruction.RESET_PRINTER, new byte[0]);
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
