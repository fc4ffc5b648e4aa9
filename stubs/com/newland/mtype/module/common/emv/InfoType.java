// Stand-in for the card reader SDK (mtype API): the kinds of record the reader keeps of its last transaction.
package com.newland.mtype.module.common.emv;

public enum InfoType {
    LastReverselInfo
}
