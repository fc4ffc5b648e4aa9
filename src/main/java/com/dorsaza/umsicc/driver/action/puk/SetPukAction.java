/*
 * Sends one CA public key to the device. Both the group number and the key content are read from
 * the string map of a PukParam, the content as hex text. Success is reported through
 * onParamSetSucc and failure through onError.
 */
package com.dorsaza.umsicc.driver.action.puk;

import com.chinaums.umsicc.api.listener.PbocParamSetListener;
import com.chinaums.umsicc.api.param.PukParam;
import com.dorsaza.umsicc.driver.ActionContextProvider;
import com.dorsaza.umsicc.driver.DeviceAction;
import com.dorsaza.umsicc.driver.mpos.DriverResponse;
import com.dorsaza.umsicc.driver.mpos.Instruction;
import com.dorsaza.umsicc.driver.mpos.util.ByteUtils;
import static com.dorsaza.umsicc.driver.mpos.util.ByteUtils.*;

/** Adds a CA public key. Request: group, TLV (9F06 RID, 9F22 index, key). */
public class SetPukAction extends DeviceAction {
    private final PbocParamSetListener listener;
    private final PukParam pukParam;

    public SetPukAction(ActionContextProvider context, PbocParamSetListener listener, PukParam pukParam) {
        super(context);
        this.listener = listener;
        this.pukParam = pukParam;
    }

    @Override
    protected Instruction instruction() {
        // The "PukContent" value goes out exactly as given, wrapped with lv2, so the caller must
        // have built the complete TLV in hex already; no tag is checked here.
        return new Instruction(Instruction.SET_PUK, concat(u8(group(pukParam)), lv2(ByteUtils.hexToBytes(pukParam.getPukParam().get("PukContent")))));
    }

    @Override
    protected void onSuccess(DriverResponse r) {
        listener.onParamSetSucc();
    }

    @Override
    protected void fail(int code, String msg) {
        listener.onError(code, msg);
    }

    /**
     * A missing "PukGroup" entry gives group 0, and "2" gives 2. A value that is not a number
     * makes Integer.parseInt throw NumberFormatException while the request is being built.
     */
    private static int group(PukParam p) {
        String g = p.getPukParam().get("PukGroup");
        return g == null ? 0 : Integer.parseInt(g);
    }
}
