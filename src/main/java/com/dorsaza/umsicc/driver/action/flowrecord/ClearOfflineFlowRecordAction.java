/*
 * Clears the offline flow records kept under an index. It sends only that index byte and reports
 * onCommandSucc or onError to the listener.
 */
package com.dorsaza.umsicc.driver.action.flowrecord;

import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.dorsaza.umsicc.driver.ActionContextProvider;
import com.dorsaza.umsicc.driver.DeviceAction;
import com.dorsaza.umsicc.driver.mpos.DriverResponse;
import com.dorsaza.umsicc.driver.mpos.Instruction;
import static com.dorsaza.umsicc.driver.mpos.util.ByteUtils.*;

/** Deletes the offline flow records. Request: index. */
public class ClearOfflineFlowRecordAction extends DeviceAction {
    private final EmvL1CmdListener listener;
    private final int index;

    public ClearOfflineFlowRecordAction(ActionContextProvider context, EmvL1CmdListener listener, int index) {
        super(context);
        this.listener = listener;
        this.index = index;
    }

    @Override
    protected Instruction instruction() {
        // Only the index is sent. The answer body is not read, and unlike the read actions the
        // index is not passed back to the listener.
        return new Instruction(Instruction.CLEAR_OFFLINE_FLOW_RECORD, concat(u8(index)));
    }

    @Override
    protected void onSuccess(DriverResponse r) {
        listener.onCommandSucc();
    }

    @Override
    protected void fail(int code, String msg) {
        listener.onError(code, msg);
    }
}
