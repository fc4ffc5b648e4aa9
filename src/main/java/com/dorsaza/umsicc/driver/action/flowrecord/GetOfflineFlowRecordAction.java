/*
 * Builds the request that fetches one offline flow record and hands the decoded record to the
 * listener. Each constructor fixes the lookup bytes, and instruction() puts the index byte in
 * front of them. A successful reply's two-byte-length field is deserialized and reported with the
 * same index, while failures pass their code and message straight to onError.
 */
package com.dorsaza.umsicc.driver.action.flowrecord;

import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.chinaums.umsicc.api.param.FlowRecord;
import com.dorsaza.umsicc.driver.ActionContextProvider;
import com.dorsaza.umsicc.driver.DeviceAction;
import com.dorsaza.umsicc.driver.FlowRecordSerializer;
import com.dorsaza.umsicc.driver.mpos.DriverResponse;
import com.dorsaza.umsicc.driver.mpos.Instruction;
import com.dorsaza.umsicc.driver.mpos.util.ByteUtils;
import static com.dorsaza.umsicc.driver.mpos.util.ByteUtils.*;

/** Reads a offline flow record by voucher number or by position (0 the newest). Request: index, 0 and the voucher number, or 1 and the position. */
public class GetOfflineFlowRecordAction extends DeviceAction {
    private final EmvL1CmdListener listener;
    private final int index;
    private final byte[] query;

    public GetOfflineFlowRecordAction(ActionContextProvider context, EmvL1CmdListener listener, int index, String voucherNumber) {
        super(context);
        this.listener = listener;
        this.index = index;
        // Voucher lookup: selector 0, then the voucher's ASCII bytes with no length prefix, so the
        // voucher runs to the end of the request.
        this.query = concat(u8(0), ByteUtils.ascii(voucherNumber));
    }

    public GetOfflineFlowRecordAction(ActionContextProvider context, EmvL1CmdListener listener, int index, int position) {
        super(context);
        this.listener = listener;
        this.index = index;
        // Position lookup: selector 1, then the position in two bytes; for example, index 2 and
        // position 5 give 2, 1, then two bytes holding 5.
        this.query = concat(u8(1), u16(position));
    }

    @Override
    protected Instruction instruction() {
        return new Instruction(Instruction.GET_OFFLINE_FLOW_RECORD, concat(u8(index), query));
    }

    @Override
    protected void onSuccess(DriverResponse r) {
        listener.onFlowRecord(index, FlowRecordSerializer.deserialize(r.lv2()));
    }

    @Override
    protected void fail(int code, String msg) {
        listener.onError(code, msg);
    }
}
