/*
 * Stores a text value in the issuer script result slot chosen by an index. Success is reported
 * through onCommandSucc and failure through onError, and GetScriptInfoAction reads the slot back.
 */
package com.dorsaza.umsicc.driver.action.scriptinfo;

import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.dorsaza.umsicc.driver.ActionContextProvider;
import com.dorsaza.umsicc.driver.DeviceAction;
import com.dorsaza.umsicc.driver.mpos.DriverResponse;
import com.dorsaza.umsicc.driver.mpos.Instruction;
import com.dorsaza.umsicc.driver.mpos.util.ByteUtils;
import static com.dorsaza.umsicc.driver.mpos.util.ByteUtils.*;

/** Stores the issuer script result. Request: index, value. */
public class SaveScriptInfoAction extends DeviceAction {
    private final EmvL1CmdListener listener;
    private final int index;
    private final String value;

    public SaveScriptInfoAction(ActionContextProvider context, EmvL1CmdListener listener, int index, String value) {
        super(context);
        this.listener = listener;
        this.index = index;
        this.value = value;
    }

    @Override
    protected Instruction instruction() {
        // The value is encoded with ByteUtils.ascii and wrapped with lv2 after the index field;
        // GetScriptInfoAction also reads its reply body with lv2.
        return new Instruction(Instruction.SAVE_SCRIPT_INFO, concat(u8(index), lv2(ByteUtils.ascii(value))));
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
