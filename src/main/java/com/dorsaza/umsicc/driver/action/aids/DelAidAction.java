/*
 * Deletes one AID given as a hex string. The string is turned into bytes and passed through lv as
 * the only field, and the result goes to a parameter listener.
 */
package com.dorsaza.umsicc.driver.action.aids;

import com.chinaums.umsicc.api.listener.PbocParamSetListener;
import com.dorsaza.umsicc.driver.ActionContextProvider;
import com.dorsaza.umsicc.driver.DeviceAction;
import com.dorsaza.umsicc.driver.mpos.DriverResponse;
import com.dorsaza.umsicc.driver.mpos.Instruction;
import com.dorsaza.umsicc.driver.mpos.util.ByteUtils;
import static com.dorsaza.umsicc.driver.mpos.util.ByteUtils.*;

/** Deletes an AID. Request: the AID. */
public class DelAidAction extends DeviceAction {
    private final PbocParamSetListener listener;
    private final String aid;

    public DelAidAction(ActionContextProvider context, PbocParamSetListener listener, String aid) {
        super(context);
        this.listener = listener;
        this.aid = aid;
    }

    @Override
    protected Instruction instruction() {
        // The AID string is read as hex, two characters to a byte, and its length is whatever the
        // caller gives.
        return new Instruction(Instruction.DEL_AID, concat(lv(ByteUtils.hexToBytes(aid))));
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
