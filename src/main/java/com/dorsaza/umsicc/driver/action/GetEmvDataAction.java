/*
 * Requests EMV data for the given tags and returns the whole answer, as a String from
 * ByteUtils.toString, to onGetEmvDataSucc. The tags string is hex text that is converted to bytes
 * and given lv's prefix. Nothing here checks it, and the default 10000 ms timeout applies.
 */
package com.dorsaza.umsicc.driver.action;

import com.chinaums.umsicc.api.listener.PbocTradeListener;
import com.dorsaza.umsicc.driver.ActionContextProvider;
import com.dorsaza.umsicc.driver.DeviceAction;
import com.dorsaza.umsicc.driver.mpos.DriverResponse;
import com.dorsaza.umsicc.driver.mpos.Instruction;
import com.dorsaza.umsicc.driver.mpos.util.ByteUtils;
import static com.dorsaza.umsicc.driver.mpos.util.ByteUtils.*;

/** Reads EMV data of the transaction. Request: tags. Answer: TLV. */
public class GetEmvDataAction extends DeviceAction {
    private final PbocTradeListener listener;
    private final String tags;

    public GetEmvDataAction(ActionContextProvider context, PbocTradeListener listener, String tags) {
        super(context);
        this.listener = listener;
        this.tags = tags;
    }

    @Override
    protected Instruction instruction() {
        return new Instruction(Instruction.GET_EMV_DATA, concat(lv(ByteUtils.hexToBytes(tags))));
    }

    @Override
    protected void onSuccess(DriverResponse r) {
        // The answer is not split into tags, so callers receive it as one string.
        listener.onGetEmvDataSucc(ByteUtils.toString(r.rest()));
    }

    @Override
    protected void fail(int code, String msg) {
        listener.onError(code, msg);
    }
}
