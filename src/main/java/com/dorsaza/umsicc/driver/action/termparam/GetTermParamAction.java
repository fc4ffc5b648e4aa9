/*
 * Reads the terminal parameters stored under an index and turns the reply into a TermParam through
 * SetTermParamAction.decode. It delivers the result to onTermParam together with that index, and
 * errors go to onError.
 */
package com.dorsaza.umsicc.driver.action.termparam;

import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.chinaums.umsicc.api.param.TermParam;
import com.dorsaza.umsicc.driver.ActionContextProvider;
import com.dorsaza.umsicc.driver.DeviceAction;
import com.dorsaza.umsicc.driver.mpos.DriverResponse;
import com.dorsaza.umsicc.driver.mpos.Instruction;
import static com.dorsaza.umsicc.driver.mpos.util.ByteUtils.*;

/** Reads the terminal parameters. Request: index. */
public class GetTermParamAction extends DeviceAction {
    private final EmvL1CmdListener listener;
    private final int index;

    public GetTermParamAction(ActionContextProvider context, EmvL1CmdListener listener, int index) {
        super(context);
        this.listener = listener;
        this.index = index;
    }

    @Override
    protected Instruction instruction() {
        return new Instruction(Instruction.GET_TERM_PARAM, concat(u8(index)));
    }

    @Override
    protected void onSuccess(DriverResponse r) {
        // Decoding is shared with SetTermParamAction so that both directions use one field layout.
        listener.onTermParam(index, SetTermParamAction.decode(r.lv2()));
    }

    @Override
    protected void fail(int code, String msg) {
        listener.onError(code, msg);
    }
}
