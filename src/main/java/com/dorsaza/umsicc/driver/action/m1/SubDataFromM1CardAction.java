/*
 * Asks the device to subtract an amount from one M1 block and hands the reply bytes to the
 * subtract listener; failures go to its onError. It mirrors AddDataToM1CardAction, with only the
 * instruction code and the listener differing.
 */
package com.dorsaza.umsicc.driver.action.m1;

import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.dorsaza.umsicc.driver.ActionContextProvider;
import com.dorsaza.umsicc.driver.DeviceAction;
import com.dorsaza.umsicc.driver.mpos.DriverResponse;
import com.dorsaza.umsicc.driver.mpos.Instruction;
import static com.dorsaza.umsicc.driver.mpos.util.ByteUtils.*;

/** Subtracts from an M1 value block. Request: block, amount. Answer: new value. */
public class SubDataFromM1CardAction extends DeviceAction {
    private final EmvL1CmdListener.SubDataFromM1CardListener listener;
    private final int dataBlockIndex;
    private final byte[] data;

    public SubDataFromM1CardAction(ActionContextProvider context, EmvL1CmdListener.SubDataFromM1CardListener listener, int dataBlockIndex, byte[] data) {
        super(context);
        this.listener = listener;
        this.dataBlockIndex = dataBlockIndex;
        this.data = data;
    }

    @Override
    protected Instruction instruction() {
        // Block index byte, then the amount behind lv; the caller's array is sent as it stands
        // when this runs.
        return new Instruction(Instruction.SUB_DATA_FROM_M1_CARD, concat(u8(dataBlockIndex), lv(data)));
    }

    @Override
    protected void onSuccess(DriverResponse r) {
        listener.onSubDataFromM1CardSucc(r.rest());
    }

    @Override
    protected void fail(int code, String msg) {
        listener.onError(code, msg);
    }
}
