/*
 * Writes a serial number for an index: the index byte is followed by the number's ASCII bytes. The
 * listener then gets onCommandSucc or onError.
 */
package com.dorsaza.umsicc.driver.action;

import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.dorsaza.umsicc.driver.ActionContextProvider;
import com.dorsaza.umsicc.driver.DeviceAction;
import com.dorsaza.umsicc.driver.mpos.DriverResponse;
import com.dorsaza.umsicc.driver.mpos.Instruction;
import com.dorsaza.umsicc.driver.mpos.util.ByteUtils;
import static com.dorsaza.umsicc.driver.mpos.util.ByteUtils.*;

/** Sets the serial number. Request: index, 6 digits. */
public class UpdateSerialNoAction extends DeviceAction {
    private final EmvL1CmdListener listener;
    private final int index;
    private final String number;

    public UpdateSerialNoAction(ActionContextProvider context, EmvL1CmdListener listener, int index, String number) {
        super(context);
        this.listener = listener;
        this.index = index;
        this.number = number;
    }

    @Override
    protected Instruction instruction() {
        // The number is sent with no length field and no length check, so giving the six digits
        // the class comment names is up to the caller.
        return new Instruction(Instruction.UPDATE_SERIAL_NO, concat(u8(index), ByteUtils.ascii(number)));
    }

    @Override
    protected void onSuccess(DriverResponse r) {
        // Nothing is read from the answer, and the index is not passed back.
        listener.onCommandSucc();
    }

    @Override
    protected void fail(int code, String msg) {
        listener.onError(code, msg);
    }
}
