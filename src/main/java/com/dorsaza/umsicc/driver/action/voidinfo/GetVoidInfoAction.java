/*
 * Reads the text value stored under an index and passes it to onVoidInfo together with that index.
 * Failures go to onError with the device's code and message.
 */
package com.dorsaza.umsicc.driver.action.voidinfo;

import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.dorsaza.umsicc.driver.ActionContextProvider;
import com.dorsaza.umsicc.driver.DeviceAction;
import com.dorsaza.umsicc.driver.mpos.DriverResponse;
import com.dorsaza.umsicc.driver.mpos.Instruction;
import static com.dorsaza.umsicc.driver.mpos.util.ByteUtils.*;

/** Reads the blacklist card entry. Request: index. Answer: value. */
public class GetVoidInfoAction extends DeviceAction {
    private final EmvL1CmdListener listener;
    private final int index;

    public GetVoidInfoAction(ActionContextProvider context, EmvL1CmdListener listener, int index) {
        super(context);
        this.listener = listener;
        this.index = index;
    }

    @Override
    protected Instruction instruction() {
        return new Instruction(Instruction.GET_VOID_INFO, concat(u8(index)));
    }

    @Override
    protected void onSuccess(DriverResponse r) {
        // The lv2 reply field is turned into a String with the platform default charset, while
        // SaveVoidInfoAction writes the value with ByteUtils.ascii.
        listener.onVoidInfo(index, new String(r.lv2()));
    }

    @Override
    protected void fail(int code, String msg) {
        listener.onError(code, msg);
    }
}
