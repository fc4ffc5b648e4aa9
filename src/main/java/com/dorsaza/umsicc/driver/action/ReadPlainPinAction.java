/*
 * Sends a prompt text and waits for digits typed in plain on the reader keypad, then passes them
 * to a plain-PIN listener as one string. The prompt bytes go out as given, through lv, and the
 * answer is read to its end.
 */
package com.dorsaza.umsicc.driver.action;

import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.dorsaza.umsicc.driver.ActionContextProvider;
import com.dorsaza.umsicc.driver.DeviceAction;
import com.dorsaza.umsicc.driver.mpos.DriverResponse;
import com.dorsaza.umsicc.driver.mpos.Instruction;
import static com.dorsaza.umsicc.driver.mpos.util.ByteUtils.*;

/** Shows a prompt and reads digits in plain from the keypad. Request: GBK prompt. Answer: the digits. */
public class ReadPlainPinAction extends DeviceAction {
    private final EmvL1CmdListener.ReadPlainPinListener listener;
    private final byte[] text;

    public ReadPlainPinAction(ActionContextProvider context, EmvL1CmdListener.ReadPlainPinListener listener, byte[] text) {
        super(context);
        this.listener = listener;
        this.text = text;
    }

    @Override
    protected Instruction instruction() {
        return new Instruction(Instruction.READ_PLAIN_PIN, concat(lv(text)));
    }

    @Override
    protected int timeout() {
        // The wait is overridden to 60000, the same figure RequestPinAction uses, so the action
        // keeps waiting while the cardholder types.
        return 60000;
    }

    @Override
    protected void onSuccess(DriverResponse r) {
        // Every remaining byte is read as ASCII, so the number of digits is not fixed.
        listener.onReadPlainPinSucc(r.ascii(r.remaining()));
    }

    @Override
    protected void fail(int code, String msg) {
        listener.onError(code, msg);
    }
}
