/*
 * Builds the CLEAR_PUK request from a single group number and reports the device's answer to a
 * PbocParamSetListener. Success goes to onParamSetSucc, which carries no data, and a failure's
 * code and message go to onError unchanged.
 */
package com.dorsaza.umsicc.driver.action.puk;

import com.chinaums.umsicc.api.listener.PbocParamSetListener;
import com.dorsaza.umsicc.driver.ActionContextProvider;
import com.dorsaza.umsicc.driver.DeviceAction;
import com.dorsaza.umsicc.driver.mpos.DriverResponse;
import com.dorsaza.umsicc.driver.mpos.Instruction;
import static com.dorsaza.umsicc.driver.mpos.util.ByteUtils.*;

/** Deletes the CA public keys of a group. Request: group. */
public class ClearPukAction extends DeviceAction {
    private final PbocParamSetListener listener;
    private final int index;

    /**
     * The group index comes first here, before the context, unlike the other actions whose context
     * is the first argument.
     */
    public ClearPukAction(int index, ActionContextProvider context, PbocParamSetListener listener) {
        super(context);
        this.listener = listener;
        this.index = index;
    }

    @Override
    protected Instruction instruction() {
        // The group is the whole payload, so nothing else tells the device which keys to remove.
        return new Instruction(Instruction.CLEAR_PUK, concat(u8(index)));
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
