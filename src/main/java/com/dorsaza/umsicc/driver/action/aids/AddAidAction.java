/*
 * Adds one AID to the reader from an AidParam. Its aidType value becomes the first byte and its
 * aidContent hex string becomes the TLV that follows. The parameter listener then gets success or
 * the error.
 */
package com.dorsaza.umsicc.driver.action.aids;

import com.chinaums.umsicc.api.listener.PbocParamSetListener;
import com.chinaums.umsicc.api.param.AidParam;
import com.dorsaza.umsicc.driver.ActionContextProvider;
import com.dorsaza.umsicc.driver.DeviceAction;
import com.dorsaza.umsicc.driver.mpos.DriverResponse;
import com.dorsaza.umsicc.driver.mpos.Instruction;
import com.dorsaza.umsicc.driver.mpos.util.ByteUtils;
import static com.dorsaza.umsicc.driver.mpos.util.ByteUtils.*;

/** Adds an AID. Request: AID type, TLV of its parameters (9F06 the AID). */
public class AddAidAction extends DeviceAction {
    private final PbocParamSetListener listener;
    private final AidParam aidParam;

    public AddAidAction(ActionContextProvider context, PbocParamSetListener listener, AidParam aidParam) {
        super(context);
        this.listener = listener;
        this.aidParam = aidParam;
    }

    @Override
    protected Instruction instruction() {
        // aidType must be a decimal number string, since Integer.parseInt throws
        // NumberFormatException otherwise, null included; the value "1" gives type byte 1.
        // aidContent is read as hex, two characters to a byte, and goes through lv2.
        return new Instruction(Instruction.ADD_AID, concat(u8(Integer.parseInt(aidParam.getAidParam().get("aidType"))), lv2(ByteUtils.hexToBytes(aidParam.getAidParam().get("aidContent")))));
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
