/*
 * Sends the base font cell width and height to the device and reports success or the device's
 * error code and message. A null BaseFontPix is allowed and is sent as width 0 and height 0.
 */
package com.dorsaza.umsicc.driver.action.print;

import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.chinaums.umsicc.api.param.print.pix.BaseFontPix;
import com.dorsaza.umsicc.driver.ActionContextProvider;
import com.dorsaza.umsicc.driver.DeviceAction;
import com.dorsaza.umsicc.driver.mpos.DriverResponse;
import com.dorsaza.umsicc.driver.mpos.Instruction;
import static com.dorsaza.umsicc.driver.mpos.util.ByteUtils.*;

/** Sets the base font cell (0 keeps the reader default). Request: width, height. */
public class SetPrintFormatAction extends DeviceAction {
    private final EmvL1CmdListener listener;
    private final BaseFontPix baseFontPix;

    public SetPrintFormatAction(ActionContextProvider context, EmvL1CmdListener listener, BaseFontPix baseFontPix) {
        super(context);
        this.listener = listener;
        this.baseFontPix = baseFontPix;
    }

    @Override
    protected Instruction instruction() {
        // Each dimension goes out as one byte, and the null check is made for each field, so a
        // null argument gives the payload 0, 0.
        return new Instruction(Instruction.SET_PRINT_FORMAT, concat(u8(baseFontPix == null ? 0 : baseFontPix.getWidth()), u8(baseFontPix == null ? 0 : baseFontPix.getHeight())));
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
