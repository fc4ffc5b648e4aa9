/*
 * Builds a print job from a list of lines, sends it to the device, and reports success or the
 * device's error code and message. instruction() puts the line-feed flag and copy count in front
 * of the bytes that lines() produces. lines() is public and static so that
 * PrintDataNotFixDataAction reuses the same line encoding.
 */
package com.dorsaza.umsicc.driver.action.print;

import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.chinaums.umsicc.api.param.print.MPosPrintLine;
import com.dorsaza.umsicc.driver.ActionContextProvider;
import com.dorsaza.umsicc.driver.DeviceAction;
import com.dorsaza.umsicc.driver.mpos.DriverResponse;
import com.dorsaza.umsicc.driver.mpos.Instruction;
import com.dorsaza.umsicc.driver.mpos.util.ByteUtils;
import java.io.ByteArrayOutputStream;
import java.util.List;
import static com.dorsaza.umsicc.driver.mpos.util.ByteUtils.*;

/** Prints lines. Request: line feed after each line, copies, then per line alignment, size and GBK text. */
public class PrintDataAction extends DeviceAction {
    private final EmvL1CmdListener listener;
    private final boolean autoLinefeed;
    private final int pageNum;
    /**
     * Raw list: items may be MPosPrintLine objects or any other objects, which lines() turns into
     * text.
     */
    private final List data;

    public PrintDataAction(ActionContextProvider context, EmvL1CmdListener listener, boolean autoLinefeed, int pageNum, List data) {
        super(context);
        this.listener = listener;
        this.autoLinefeed = autoLinefeed;
        this.pageNum = pageNum;
        this.data = data;
    }

    @Override
    protected Instruction instruction() {
        // The boolean becomes 1 or 0; for example, true with 2 copies starts the payload with the
        // bytes 1 and 2.
        return new Instruction(Instruction.PRINT_DATA, concat(u8(autoLinefeed ? 1 : 0), u8(pageNum), lines(data)));
    }

    @Override
    protected int timeout() {
        // Printing uses 30000 here in place of the base timeout, the same value
        // PrintDataNotFixDataAction uses.
        return 30000;
    }

    @Override
    protected void onSuccess(DriverResponse r) {
        listener.onCommandSucc();
    }

    @Override
    protected void fail(int code, String msg) {
        listener.onError(code, msg);
    }

    /** Each line: alignment, font size, GBK text with a two-byte length. */
    public static byte[] lines(List data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object o : data) {
            // Other objects are wrapped with the one-argument MPosPrintLine constructor, so their
            // alignment and size come from it. A null item prints as the text null, because
            // String.valueOf returns that. An empty list yields no line bytes, and a null list
            // throws NullPointerException.
            MPosPrintLine line = o instanceof MPosPrintLine ? (MPosPrintLine) o : new MPosPrintLine(String.valueOf(o));
            byte[] b = concat(u8(line.getAlign()), u8(line.getFontSize()), lv2(ByteUtils.gbk(line.getText())));
            out.write(b, 0, b.length);
        }
        return out.toByteArray();
    }
}
