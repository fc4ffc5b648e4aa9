/*
 * Asks for the terminal information with an empty request and builds a map from the answer.
 * Parsing happens in onSuccess. A short or garbled answer that makes a read throw
 * IndexOutOfBoundsException is therefore reported by DeviceAction.onResponse as error 12, and no
 * partial map is delivered.
 */
package com.dorsaza.umsicc.driver.action;

import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.dorsaza.umsicc.driver.ActionContextProvider;
import com.dorsaza.umsicc.driver.DeviceAction;
import com.dorsaza.umsicc.driver.mpos.DriverResponse;
import com.dorsaza.umsicc.driver.mpos.Instruction;
import java.util.HashMap;
import java.util.Map;
import static com.dorsaza.umsicc.driver.mpos.util.ByteUtils.*;

/** Reads the terminal information. Answer: name/value fields. */
public class GetTermInfoAction extends DeviceAction {
    private final EmvL1CmdListener listener;

    public GetTermInfoAction(ActionContextProvider context, EmvL1CmdListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected Instruction instruction() {
        return new Instruction(Instruction.GET_TERM_INFO, new byte[0]);
    }

    @Override
    protected void onSuccess(DriverResponse r) {
        // Fields are read as pairs until nothing remains, the name with lvString and the value
        // with lv2String. An empty answer gives an empty map, and a repeated name keeps its last
        // value.
        Map<String, String> info = new HashMap<String, String>();
        while (r.remaining() > 0) info.put(r.lvString(), r.lv2String());
        listener.onGetTermInfoSucc(info);
    }

    @Override
    protected void fail(int code, String msg) {
        listener.onError(code, msg);
    }
}
