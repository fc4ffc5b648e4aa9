/*
 * Sends a failed offline flow record to the device for storage under an index and reports plain
 * success or the device's error. The record bytes are not built here. The constructor keeps the
 * caller's array itself, so changes made to it before instruction() runs reach the device.
 */
package com.dorsaza.umsicc.driver.action.flowrecord;

import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.dorsaza.umsicc.driver.ActionContextProvider;
import com.dorsaza.umsicc.driver.DeviceAction;
import com.dorsaza.umsicc.driver.mpos.DriverResponse;
import com.dorsaza.umsicc.driver.mpos.Instruction;
import static com.dorsaza.umsicc.driver.mpos.util.ByteUtils.*;

/** Stores a failed offline flow record. Request: index, record. */
public class SaveFailOfflineFlowRecordDataAction extends DeviceAction {
    private final EmvL1CmdListener listener;
    private final int index;
    private final byte[] record;

    public SaveFailOfflineFlowRecordDataAction(ActionContextProvider context, EmvL1CmdListener listener, int index, byte[] record) {
        super(context);
        this.listener = listener;
        this.index = index;
        this.record = record;
    }

    @Override
    protected Instruction instruction() {
        // Payload: the index byte, then the record behind its two-byte length field.
        return new Instruction(Instruction.SAVE_FAIL_OFFLINE_FLOW_RECORD_DATA, concat(u8(index), lv2(record)));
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
