/*
 * Reads the issuer script result stored under an index and delivers it to onScriptInfo together
 * with that index, so one listener can tell the answers for different slots apart. Failures go to
 * onError.
 */
package com.dorsaza.umsicc.driver.action.scriptinfo;

import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.dorsaza.umsicc.driver.ActionContextProvider;
import com.dorsaza.umsicc.driver.DeviceAction;
import com.dorsaza.umsicc.driver.mpos.DriverResponse;
import com.dorsaza.umsicc.driver.mpos.Instruction;
import static com.dorsaza.umsicc.driver.mpos.util.ByteUtils.*;

/** Reads the issuer script result. Request: index. Answer: value. */
public class GetScriptInfoAction extends DeviceAction {
    private final EmvL1CmdListener listener;
    private final int index;

    public GetScriptInfoAction(ActionContextProvider context, EmvL1CmdListener listener, int index) {
        super(context);
        this.listener = listener;
        this.index = index;
    }

    @Override
    protected Instruction instruction() {
        return new Instruction(Instruction.GET_SCRIPT_INFO, concat(u8(index)));
    }

    @Override
    protected void onSuccess(DriverResponse r) {
        // The lv2 field of the reply becomes a String through the platform default charset, while
        // SaveScriptInfoAction writes the value with ByteUtils.ascii.
        listener.onScriptInfo(index, new String(r.lv2()));
    }

    @Override
    protected void fail(int code, String msg) {
        listener.onError(code, msg);
    }
}
