/*
 * Builds the read-batch-number request from one index byte and, on success, gives the listener
 * that index with the six ASCII characters read from the answer. Any failure goes on to onError as
 * a code and message.
 */
package com.dorsaza.umsicc.driver.action;

import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.dorsaza.umsicc.driver.ActionContextProvider;
import com.dorsaza.umsicc.driver.DeviceAction;
import com.dorsaza.umsicc.driver.mpos.DriverResponse;
import com.dorsaza.umsicc.driver.mpos.Instruction;
import static com.dorsaza.umsicc.driver.mpos.util.ByteUtils.*;

/** Reads the batch number. Request: index. Answer: 6 digits. */
public class ReadBatchNoAction extends DeviceAction {
    private final EmvL1CmdListener listener;
    private final int index;

    public ReadBatchNoAction(ActionContextProvider context, EmvL1CmdListener listener, int index) {
        super(context);
        this.listener = listener;
        this.index = index;
    }

    @Override
    protected Instruction instruction() {
        return new Instruction(Instruction.READ_BATCH_NO, concat(u8(index)));
    }

    @Override
    protected void onSuccess(DriverResponse r) {
        // Exactly six characters are read. The index passed back is the one stored at construction
        // and is not parsed from the answer.
        listener.onBatchNo(index, r.ascii(6));
    }

    @Override
    protected void fail(int code, String msg) {
        listener.onError(code, msg);
    }
}
