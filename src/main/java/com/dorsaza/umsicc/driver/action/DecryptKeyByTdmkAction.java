/*
 * Wraps the encrypted block into a one-field request and returns the reader's answer bytes to a
 * DecryptKeyByTDMKListener rather than the general EmvL1CmdListener. It uses the default 10000 ms
 * timeout. An error status, or an IndexOutOfBoundsException while reading, reaches the listener's
 * onError through fail.
 */
package com.dorsaza.umsicc.driver.action;

import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.dorsaza.umsicc.driver.ActionContextProvider;
import com.dorsaza.umsicc.driver.DeviceAction;
import com.dorsaza.umsicc.driver.mpos.DriverResponse;
import com.dorsaza.umsicc.driver.mpos.Instruction;
import static com.dorsaza.umsicc.driver.mpos.util.ByteUtils.*;

/** Decrypts a key block with the terminal master key. Request: the block. Answer: the plain key. */
public class DecryptKeyByTdmkAction extends DeviceAction {
    private final EmvL1CmdListener.DecryptKeyByTDMKListener listener;
    private final byte[] tdmkBlock;

    public DecryptKeyByTdmkAction(ActionContextProvider context, EmvL1CmdListener.DecryptKeyByTDMKListener listener, byte[] tdmkBlock) {
        super(context);
        this.listener = listener;
        this.tdmkBlock = tdmkBlock;
    }

    @Override
    protected Instruction instruction() {
        return new Instruction(Instruction.DECRYPT_KEY_BY_TDMK, concat(lv2(tdmkBlock)));
    }

    @Override
    protected void onSuccess(DriverResponse r) {
        // The unread rest of the answer is passed on unchanged, and no length is checked.
        listener.onDecryptKeyByTDMKSucc(r.rest());
    }

    @Override
    protected void fail(int code, String msg) {
        listener.onError(code, msg);
    }
}
