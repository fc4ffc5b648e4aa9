/*
 * Writes data to one M1 block by index and tells the write listener only whether it succeeded.
 * Otherwise it passes the device's error code and message to onError.
 */
package com.dorsaza.umsicc.driver.action.m1;

import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.dorsaza.umsicc.driver.ActionContextProvider;
import com.dorsaza.umsicc.driver.DeviceAction;
import com.dorsaza.umsicc.driver.mpos.DriverResponse;
import com.dorsaza.umsicc.driver.mpos.Instruction;
import static com.dorsaza.umsicc.driver.mpos.util.ByteUtils.*;

/** Writes an M1 block. Request: block, data (up to 16 bytes). */
public class WriteM1CardDataAction extends DeviceAction {
    private final EmvL1CmdListener.WriteM1CardDataListener listener;
    private final int dataBlockIndex;
    /**
     * Kept as the caller's array; it is not padded or cut to a block size, so its length reaches
     * the device unchanged.
     */
    private final byte[] data;

    public WriteM1CardDataAction(ActionContextProvider context, EmvL1CmdListener.WriteM1CardDataListener listener, int dataBlockIndex, byte[] data) {
        super(context);
        this.listener = listener;
        this.dataBlockIndex = dataBlockIndex;
        this.data = data;
    }

    @Override
    protected Instruction instruction() {
        // Block index byte, then the data behind lv.
        return new Instruction(Instruction.WRITE_M1_CARD_DATA, concat(u8(dataBlockIndex), lv(data)));
    }

    @Override
    protected void onSuccess(DriverResponse r) {
        listener.onWriteM1CardDataSucc();
    }

    @Override
    protected void fail(int code, String msg) {
        listener.onError(code, msg);
    }
}
