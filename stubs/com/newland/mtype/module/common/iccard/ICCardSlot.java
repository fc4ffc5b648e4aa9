// Stand-in for the card reader SDK (mtype API): the reader's card slots.
package com.newland.mtype.module.common.iccard;

public enum ICCardSlot {
    IC1
}
