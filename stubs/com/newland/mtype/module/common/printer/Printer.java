// Stand-in for the card reader SDK (mtype API): the reader's printer.
package com.newland.mtype.module.common.printer;

import java.util.concurrent.TimeUnit;

public interface Printer {
    void init();

    PrinterStatus getStatus();

    PrinterResult print(String script, long timeout, TimeUnit unit);

    PrinterResult printBytes(byte[] data, long timeout, TimeUnit unit);
}
