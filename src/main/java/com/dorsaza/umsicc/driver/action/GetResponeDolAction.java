/*
 * Sends GET_RESPONE_DOL with no body and passes the full answer, converted by ByteUtils.toString,
 * to onParamGetSucc, with the default 10000 ms timeout. The online-DOL action uses the same
 * listener method, so a PbocParamSetListener used for both cannot tell from the callback which
 * answer arrived.
 */
package com.dorsaza.umsicc.driver.action;

import com.chinaums.umsicc.api.listener.PbocParamSetListener;
import com.dorsaza.umsicc.driver.ActionContextProvider;
import com.dorsaza.umsicc.driver.DeviceAction;
import com.dorsaza.umsicc.driver.mpos.DriverResponse;
import com.dorsaza.umsicc.driver.mpos.Instruction;
import com.dorsaza.umsicc.driver.mpos.util.ByteUtils;
import static com.dorsaza.umsicc.driver.mpos.util.ByteUtils.*;

/** Reads the data the response DOL selects from the transaction. Answer: TLV. */
public class GetResponeDolAction extends DeviceAction {
    private final PbocParamSetListener listener;

    public GetResponeDolAction(ActionContextProvider context, PbocParamSetListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected Instruction instruction() {
        return new Instruction(Instruction.GET_RESPONE_DOL, new byte[0]);
    }

    @Override
    protected void onSuccess(DriverResponse r) {
        // No parsing happens here, and the whole answer goes on as one string.
        listener.onParamGetSucc(ByteUtils.toString(r.rest()));
    }

    @Override
    protected void fail(int code, String msg) {
        listener.onError(code, msg);
    }
}
