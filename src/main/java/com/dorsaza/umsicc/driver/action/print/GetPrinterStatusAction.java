/*
 * Queries the printer status with an empty request and reports the status byte to the listener.
 * Failures go to onError with the device's code and message.
 */
package com.dorsaza.umsicc.driver.action.print;

import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.dorsaza.umsicc.driver.ActionContextProvider;
import com.dorsaza.umsicc.driver.DeviceAction;
import com.dorsaza.umsicc.driver.mpos.DriverResponse;
import com.dorsaza.umsicc.driver.mpos.Instruction;
import static com.dorsaza.umsicc.driver.mpos.util.ByteUtils.*;

/** Reads the printer status (0 ready, 1 no paper). */
public class GetPrinterStatusAction extends DeviceAction {
    private final EmvL1CmdListener listener;

    public GetPrinterStatusAction(ActionContextProvider context, EmvL1CmdListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected Instruction instruction() {
        return new Instruction(Instruction.GET_PRINTER_STATUS, new byte[0]);
    }

    @Override
    protected void onSuccess(DriverResponse r) {
        // Only one byte is read from the reply with u8; later bytes, if any, are not used.
        listener.onGetPrinterStatuSucc(r.u8());
    }

    @Override
    protected void fail(int code, String msg) {
        listener.onError(code, msg);
    }
}
