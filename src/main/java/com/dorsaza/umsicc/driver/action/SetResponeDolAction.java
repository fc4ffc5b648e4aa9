/*
 * Sends a response DOL to the reader as a type byte followed by the DOL bytes parsed from hex.
 * Success or the error code and message go to a parameter listener.
 */
package com.dorsaza.umsicc.driver.action;

import com.chinaums.umsicc.api.listener.PbocParamSetListener;
import com.dorsaza.umsicc.driver.ActionContextProvider;
import com.dorsaza.umsicc.driver.DeviceAction;
import com.dorsaza.umsicc.driver.DolType;
import com.dorsaza.umsicc.driver.mpos.DriverResponse;
import com.dorsaza.umsicc.driver.mpos.Instruction;
import com.dorsaza.umsicc.driver.mpos.util.ByteUtils;
import static com.dorsaza.umsicc.driver.mpos.util.ByteUtils.*;

/** Sets the response DOL. Request: DOL type, DOL. */
public class SetResponeDolAction extends DeviceAction {
    private final PbocParamSetListener listener;
    private final DolType dolType;
    private final String dolData;

    public SetResponeDolAction(ActionContextProvider context, PbocParamSetListener listener, DolType dolType, String dolData) {
        super(context);
        this.listener = listener;
        this.dolType = dolType;
        this.dolData = dolData;
    }

    @Override
    protected Instruction instruction() {
        // The type byte is the enum ordinal, so reordering the DolType constants changes what is
        // sent. A null type sends 0, the same byte as the first constant. The DOL string is read
        // as hex, two characters to a byte, before it goes through lv.
        return new Instruction(Instruction.SET_RESPONE_DOL, concat(u8(dolType == null ? 0 : dolType.ordinal()), lv(ByteUtils.hexToBytes(dolData))));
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
