/*
 * Encodes the display request and reports plain success, since nothing in the answer is used here.
 * The action keeps the inherited 10000 ms answer timeout whatever displayTimeout is, so a longer
 * display time does not lengthen the watchdog. Error statuses from the reader go to the listener's
 * onError.
 */
package com.dorsaza.umsicc.driver.action;

import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.dorsaza.umsicc.driver.ActionContextProvider;
import com.dorsaza.umsicc.driver.DeviceAction;
import com.dorsaza.umsicc.driver.mpos.DriverResponse;
import com.dorsaza.umsicc.driver.mpos.Instruction;
import com.dorsaza.umsicc.driver.mpos.util.ByteUtils;
import static com.dorsaza.umsicc.driver.mpos.util.ByteUtils.*;

/** Shows text on the reader. Request: row, column, clear first, seconds shown, GBK text. */
public class DisplayTextAction extends DeviceAction {
    private final EmvL1CmdListener listener;
    private final int row;
    private final int col;
    private final String text;
    private final boolean insertClearScreen;
    private final int displayTimeout;

    public DisplayTextAction(ActionContextProvider context, EmvL1CmdListener listener, int row, int col, String text, boolean insertClearScreen, int displayTimeout) {
        super(context);
        this.listener = listener;
        this.row = row;
        this.col = col;
        this.text = text;
        this.insertClearScreen = insertClearScreen;
        this.displayTimeout = displayTimeout;
    }

    @Override
    protected Instruction instruction() {
        // The clear flag becomes byte 1 or 0, and displayTimeout is written unchanged, unlike the
        // ecash actions, which divide by 1000. The text is GBK-encoded before lv2 gets it, so the
        // length counts bytes, not characters.
        return new Instruction(Instruction.DISPLAY_TEXT, concat(u8(row), u8(col), u8(insertClearScreen ? 1 : 0), u16(displayTimeout), lv2(ByteUtils.gbk(text))));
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
