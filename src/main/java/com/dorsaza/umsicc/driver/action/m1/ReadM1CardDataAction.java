/*
 * Reads one M1 block by index and passes the reply bytes to the read listener, or the device's
 * error code and message to its onError.
 */
package com.dorsaza.umsicc.driver.action.m1;

import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.dorsaza.umsicc.driver.ActionContextProvider;
import com.dorsaza.umsicc.driver.DeviceAction;
import com.dorsaza.umsicc.driver.mpos.DriverResponse;
import com.dorsaza.umsicc.driver.mpos.Instruction;
import static com.dorsaza.umsicc.driver.mpos.util.ByteUtils.*;

/** Reads an M1 block. Request: block. Answer: 16 bytes. */
public class ReadM1CardDataAction extends DeviceAction {
    private final EmvL1CmdListener.ReadM1CardDataListener listener;
    private final int dataBlockIndex;

    public ReadM1CardDataAction(ActionContextProvider context, EmvL1CmdListener.ReadM1CardDataListener listener, int dataBlockIndex) {
        super(context);
        this.listener = listener;
        this.dataBlockIndex = dataBlockIndex;
    }

    @Override
    protected Instruction instruction() {
        // The request is only the block index byte.
        return new Instruction(Instruction.READ_M1_CARD_DATA, concat(u8(dataBlockIndex)));
    }

    @Override
    protected void onSuccess(DriverResponse r) {
        // The bytes are handed over as received; their length is not compared with a block size
        // here.
        listener.onReadM1CardDataSucc(r.rest());
    }

    @Override
    protected void fail(int code, String msg) {
        listener.onError(code, msg);
    }
}
