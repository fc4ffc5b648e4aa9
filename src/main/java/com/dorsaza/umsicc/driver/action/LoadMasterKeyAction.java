/*
 * Loads a master key by sending the group and index bytes followed by the key and check value, and
 * tells the listener only that the command succeeded. Neither hex string is validated here. The
 * request uses the default 10000 ms answer timeout, and failures reach onError once DeviceAction
 * has cleared the current action.
 */
package com.dorsaza.umsicc.driver.action;

import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.dorsaza.umsicc.driver.ActionContextProvider;
import com.dorsaza.umsicc.driver.DeviceAction;
import com.dorsaza.umsicc.driver.mpos.DriverResponse;
import com.dorsaza.umsicc.driver.mpos.Instruction;
import com.dorsaza.umsicc.driver.mpos.util.ByteUtils;
import static com.dorsaza.umsicc.driver.mpos.util.ByteUtils.*;

/** Loads a plain master key. Request: group, index, key, check value (first 4 bytes of the key encrypting zeros; may be empty). */
public class LoadMasterKeyAction extends DeviceAction {
    private final EmvL1CmdListener listener;
    private final int groupIndex;
    private final int keyIndex;
    private final String keyValueHex;
    private final String keyCheckValue4;

    public LoadMasterKeyAction(ActionContextProvider context, EmvL1CmdListener listener, int groupIndex, int keyIndex, String keyValueHex, String keyCheckValue4) {
        super(context);
        this.listener = listener;
        this.groupIndex = groupIndex;
        this.keyIndex = keyIndex;
        this.keyValueHex = keyValueHex;
        this.keyCheckValue4 = keyCheckValue4;
    }

    @Override
    protected Instruction instruction() {
        // The layout is identical to the other key loads; only the instruction code
        // LOAD_MASTER_KEY sets this request apart from theirs.
        return new Instruction(Instruction.LOAD_MASTER_KEY, concat(u8(groupIndex), u8(keyIndex), lv(ByteUtils.hexToBytes(keyValueHex)), lv(ByteUtils.hexToBytes(keyCheckValue4))));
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
