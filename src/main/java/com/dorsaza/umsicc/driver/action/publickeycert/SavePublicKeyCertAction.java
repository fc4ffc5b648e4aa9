/*
 * Writes certificate bytes to the device under an index. It reports success through onCommandSucc,
 * or the device's code and message through onError. The bytes are kept as the caller's array and
 * are framed only when instruction() runs.
 */
package com.dorsaza.umsicc.driver.action.publickeycert;

import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.dorsaza.umsicc.driver.ActionContextProvider;
import com.dorsaza.umsicc.driver.DeviceAction;
import com.dorsaza.umsicc.driver.mpos.DriverResponse;
import com.dorsaza.umsicc.driver.mpos.Instruction;
import static com.dorsaza.umsicc.driver.mpos.util.ByteUtils.*;

/** Stores the public key certificate. Request: index, value. */
public class SavePublicKeyCertAction extends DeviceAction {
    private final EmvL1CmdListener listener;
    private final int index;
    private final byte[] value;

    public SavePublicKeyCertAction(ActionContextProvider context, EmvL1CmdListener listener, int index, byte[] value) {
        super(context);
        this.listener = listener;
        this.index = index;
        this.value = value;
    }

    @Override
    protected Instruction instruction() {
        // Index byte, then the certificate behind a two-byte length, the same framing
        // GetPublicKeyCertAction reads.
        return new Instruction(Instruction.SAVE_PUBLIC_KEY_CERT, concat(u8(index), lv2(value)));
    }

    @Override
    protected void onSuccess(DriverResponse r) {
        listener.onCommandSucc();
    }

    @Override
    protected void fail(int code, String msg) {
        listener.onError(code, msg);
    }
}
