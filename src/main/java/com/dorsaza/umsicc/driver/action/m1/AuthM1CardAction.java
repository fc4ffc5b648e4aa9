/*
 * Authenticates against an M1 card using the key type, block index and key held in an
 * M1CardAuthModel, and tells the listener only whether it succeeded. The model is read when
 * instruction() runs, not when the action is built, so the values used are the ones it holds at
 * that moment.
 */
package com.dorsaza.umsicc.driver.action.m1;

import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.chinaums.umsicc.api.param.M1CardAuthModel;
import com.dorsaza.umsicc.driver.ActionContextProvider;
import com.dorsaza.umsicc.driver.DeviceAction;
import com.dorsaza.umsicc.driver.mpos.DriverResponse;
import com.dorsaza.umsicc.driver.mpos.Instruction;
import static com.dorsaza.umsicc.driver.mpos.util.ByteUtils.*;

/** Authenticates an M1 sector. Request: key type, block, key. */
public class AuthM1CardAction extends DeviceAction {
    private final EmvL1CmdListener.AuthM1CardListener listener;
    private final M1CardAuthModel model;

    public AuthM1CardAction(ActionContextProvider context, EmvL1CmdListener.AuthM1CardListener listener, M1CardAuthModel model) {
        super(context);
        this.listener = listener;
        this.model = model;
    }

    @Override
    protected Instruction instruction() {
        // Key type byte, block index byte, then the key behind lv; a null model fails here with a
        // NullPointerException.
        return new Instruction(Instruction.AUTH_M1_CARD, concat(u8(model.getKeyType()), u8(model.getBlockIndex()), lv(model.getKey())));
    }

    @Override
    protected void onSuccess(DriverResponse r) {
        listener.onAuthM1CardSucc();
    }

    @Override
    protected void fail(int code, String msg) {
        listener.onError(code, msg);
    }
}
