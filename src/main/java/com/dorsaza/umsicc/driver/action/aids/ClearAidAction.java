/*
 * Sends the clear-AID instruction with no parameters. Success or the error code and message go to
 * a parameter listener.
 */
package com.dorsaza.umsicc.driver.action.aids;

import com.chinaums.umsicc.api.listener.PbocParamSetListener;
import com.dorsaza.umsicc.driver.ActionContextProvider;
import com.dorsaza.umsicc.driver.DeviceAction;
import com.dorsaza.umsicc.driver.mpos.DriverResponse;
import com.dorsaza.umsicc.driver.mpos.Instruction;
import static com.dorsaza.umsicc.driver.mpos.util.ByteUtils.*;

/** Deletes all AIDs. */
public class ClearAidAction extends DeviceAction {
    private final PbocParamSetListener listener;

    public ClearAidAction(ActionContextProvider context, PbocParamSetListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected Instruction instruction() {
        // The body has no selector, so this instruction cannot be limited to one AID; DelAidAction
        // takes a single AID.
        return new Instruction(Instruction.CLEAR_AID, new byte[0]);
    }

    @Override
    protected void onSuccess(DriverResponse r) {
        listener.onParamSetSucc();
    }

    @Override
    protected void fail(int code, String msg) {
        listener.onError(code, msg);
    }
}
