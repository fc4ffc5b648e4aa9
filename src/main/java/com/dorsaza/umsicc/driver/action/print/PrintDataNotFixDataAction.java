/*
 * Sends lines to the printer with the same encoding as PrintDataAction but with a fixed zero in
 * the line-feed flag byte. It reports success to a listener made for this command. Only the
 * instruction code, the flag and the listener differ from PrintDataAction.
 */
package com.dorsaza.umsicc.driver.action.print;

import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.dorsaza.umsicc.driver.ActionContextProvider;
import com.dorsaza.umsicc.driver.DeviceAction;
import com.dorsaza.umsicc.driver.mpos.DriverResponse;
import com.dorsaza.umsicc.driver.mpos.Instruction;
import java.util.List;
import static com.dorsaza.umsicc.driver.mpos.util.ByteUtils.*;

/** Prints lines as given, without added line feeds. Request as PrintDataAction. */
public class PrintDataNotFixDataAction extends DeviceAction {
    private final EmvL1CmdListener.PrintDataNotFixDataListener listener;
    private final int pageNum;
    private final List data;

    public PrintDataNotFixDataAction(ActionContextProvider context, EmvL1CmdListener.PrintDataNotFixDataListener listener, int pageNum, List data) {
        super(context);
        this.listener = listener;
        this.pageNum = pageNum;
        this.data = data;
    }

    @Override
    protected Instruction instruction() {
        // u8(0) fills the slot PrintDataAction uses for autoLinefeed, so the payload layout stays
        // identical.
        return new Instruction(Instruction.PRINT_DATA_NOT_FIX_DATA, concat(u8(0), u8(pageNum), PrintDataAction.lines(data)));
    }

    @Override
    protected int timeout() {
        // Matches the 30000 used by PrintDataAction.
        return 30000;
    }

    @Override
    protected void onSuccess(DriverResponse r) {
        listener.onPrintDataNotFixDataSucc();
    }

    @Override
    protected void fail(int code, String msg) {
        listener.onError(code, msg);
    }
}
