/*
 * Asks the device for one CA public key, chosen by a RID given as hex text and a key index. The
 * reply goes to a PbocParamSetListener through onParamGetSucc, and errors go to onError with the
 * device's code and message.
 */
package com.dorsaza.umsicc.driver.action.puk;

import com.chinaums.umsicc.api.listener.PbocParamSetListener;
import com.dorsaza.umsicc.driver.ActionContextProvider;
import com.dorsaza.umsicc.driver.DeviceAction;
import com.dorsaza.umsicc.driver.mpos.DriverResponse;
import com.dorsaza.umsicc.driver.mpos.Instruction;
import com.dorsaza.umsicc.driver.mpos.util.ByteUtils;
import static com.dorsaza.umsicc.driver.mpos.util.ByteUtils.*;

/** Reads a CA public key. Request: RID, key index. Answer: its TLV. */
public class GetPukAction extends DeviceAction {
    private final PbocParamSetListener listener;
    private final String rid;
    private final byte keyIndex;

    public GetPukAction(ActionContextProvider context, PbocParamSetListener listener, String rid, byte keyIndex) {
        super(context);
        this.listener = listener;
        this.rid = rid;
        this.keyIndex = keyIndex;
    }

    @Override
    protected Instruction instruction() {
        // The RID is turned from hex text into bytes and wrapped with lv, and the key index
        // follows it as a u8 field.
        return new Instruction(Instruction.GET_PUK, concat(lv(ByteUtils.hexToBytes(rid)), u8(keyIndex)));
    }

    @Override
    protected void onSuccess(DriverResponse r) {
        // The remaining reply bytes from rest() are converted with ByteUtils.toString and passed
        // on whole; this method does not parse any TLV.
        listener.onParamGetSucc(ByteUtils.toString(r.rest()));
    }

    @Override
    protected void fail(int code, String msg) {
        listener.onError(code, msg);
    }
}
