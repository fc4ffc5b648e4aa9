/*
 * Fetches every failed offline flow record under an index and hands them to the listener as one
 * list tagged with that index. The answer is read as a count followed by that many records, and
 * FlowRecordSerializer decodes each one.
 */
package com.dorsaza.umsicc.driver.action.flowrecord;

import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.chinaums.umsicc.api.param.FlowRecord;
import com.dorsaza.umsicc.driver.ActionContextProvider;
import com.dorsaza.umsicc.driver.DeviceAction;
import com.dorsaza.umsicc.driver.FlowRecordSerializer;
import com.dorsaza.umsicc.driver.mpos.DriverResponse;
import com.dorsaza.umsicc.driver.mpos.Instruction;
import java.util.ArrayList;
import java.util.List;
import static com.dorsaza.umsicc.driver.mpos.util.ByteUtils.*;

/** Reads all failed offline flow records. Request: index. Answer: count, then each record. */
public class GetAllFailOfflineFlowRecordAction extends DeviceAction {
    private final EmvL1CmdListener listener;
    private final int index;

    public GetAllFailOfflineFlowRecordAction(ActionContextProvider context, EmvL1CmdListener listener, int index) {
        super(context);
        this.listener = listener;
        this.index = index;
    }

    @Override
    protected Instruction instruction() {
        return new Instruction(Instruction.GET_ALL_FAIL_OFFLINE_FLOW_RECORD, concat(u8(index)));
    }

    @Override
    protected void onSuccess(DriverResponse r) {
        List<FlowRecord> list = new ArrayList<FlowRecord>();
        // The count from u16 drives the loop, so a count of 0 gives an empty list. Each record is
        // read with lv2 in turn, so the list keeps the order of the answer.
        for (int n = r.u16(); n > 0; n--) list.add(FlowRecordSerializer.deserialize(r.lv2()));
        // The index passed on is the stored one and is not read from the answer.
        listener.onFlowRecords(index, list);
    }

    @Override
    protected void fail(int code, String msg) {
        listener.onError(code, msg);
    }
}
