/*
 * Reads the settlement totals stored under an index, decodes them into a SettlementInfo and passes
 * the result to onSettlementInfo together with that index. Errors go to onError.
 */
package com.dorsaza.umsicc.driver.action.settlement;

import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.chinaums.umsicc.api.param.SettlementInfo;
import com.dorsaza.umsicc.driver.ActionContextProvider;
import com.dorsaza.umsicc.driver.DeviceAction;
import com.dorsaza.umsicc.driver.mpos.DriverResponse;
import com.dorsaza.umsicc.driver.mpos.Instruction;
import static com.dorsaza.umsicc.driver.mpos.util.ByteUtils.*;

/** Reads the settlement totals. Request: index. Answer: value. */
public class GetSettlementInfoAction extends DeviceAction {
    private final EmvL1CmdListener listener;
    private final int index;

    public GetSettlementInfoAction(ActionContextProvider context, EmvL1CmdListener listener, int index) {
        super(context);
        this.listener = listener;
        this.index = index;
    }

    @Override
    protected Instruction instruction() {
        return new Instruction(Instruction.GET_SETTLEMENT_INFO, concat(u8(index)));
    }

    @Override
    protected void onSuccess(DriverResponse r) {
        // Decoding is handed to SaveSettlementInfoAction.decode so that reading and writing share
        // one field layout. The index passed on is the constructor's, not one read from the reply.
        listener.onSettlementInfo(index, SaveSettlementInfoAction.decode(r.lv2()));
    }

    @Override
    protected void fail(int code, String msg) {
        listener.onError(code, msg);
    }
}
