// Stand-in for the card reader SDK (mtype API): the printer's state.
package com.newland.mtype.module.common.printer;

public enum PrinterStatus {
    NORMAL, BUSY, OUTOF_PAPER
}
