/*
 * Asks how many failed offline flow records are stored under an index. The count, read with u16,
 * goes to the listener together with that index.
 */
package com.dorsaza.umsicc.driver.action.flowrecord;

import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.dorsaza.umsicc.driver.ActionContextProvider;
import com.dorsaza.umsicc.driver.DeviceAction;
import com.dorsaza.umsicc.driver.mpos.DriverResponse;
import com.dorsaza.umsicc.driver.mpos.Instruction;
import static com.dorsaza.umsicc.driver.mpos.util.ByteUtils.*;

/** Counts the failed offline flow records. Request: index. */
public class GetFailOfflineFlowRecordNumAction extends DeviceAction {
    private final EmvL1CmdListener listener;
    private final int index;

    public GetFailOfflineFlowRecordNumAction(ActionContextProvider context, EmvL1CmdListener listener, int index) {
        super(context);
        this.listener = listener;
        this.index = index;
    }

    @Override
    protected Instruction instruction() {
        return new Instruction(Instruction.GET_FAIL_OFFLINE_FLOW_RECORD_NUM, concat(u8(index)));
    }

    @Override
    protected void onSuccess(DriverResponse r) {
        // The index given to the listener is the one that was sent, and the count is the only
        // value taken from the answer.
        listener.onRecordNum(index, r.u16());
    }

    @Override
    protected void fail(int code, String msg) {
        listener.onError(code, msg);
    }
}
