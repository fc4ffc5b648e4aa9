package com.dorsaza.umsicc.driver.action;

import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.dorsaza.umsicc.driver.ActionContextProvider;
import com.dorsaza.umsicc.driver.DeviceAction;
import com.dorsaza.umsicc.driver.mpos.DriverResponse;
import com.dorsaza.umsicc.driver.mpos.Instruction;
import static com.dorsaza.umsicc.driver.mpos.util.ByteUtils.*;

/** Asks for the PIN on the reader keypad. Request: PIN key index. Answer: the PIN block (format 0 with the card number, under the PIN key). */
public class RequestPinAction extends DeviceAction {
    private final EmvL1CmdListener listener;
    private final int pinKeyIndex;

    public RequestPinAction(ActionContextProvider context, EmvL1CmdListener listener, int pinKeyIndex) {
        super(context);
        this.listener = listener;
        this.pinKeyIndex = pinKeyIndex;
    }

    @Override
    protected Instruction instruction() {
        return new Instruction(Instruction.REQUEST_PIN, concat(u8(pinKeyIndex)));
    }

    @Override
    protected int timeout() {
        return 60000;
    }

    @Override
    protected void onSuccess(DriverResponse r) {
        listener.onRequestPINSucc(r.rest());
    }

    @Override
    protected void fail(int code, String msg) {
        listener.onError(code, msg);
    }
}
