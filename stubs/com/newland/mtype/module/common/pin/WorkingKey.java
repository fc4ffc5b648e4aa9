// Stand-in for the card reader SDK (mtype API): a working key slot.
package com.newland.mtype.module.common.pin;

public class WorkingKey {
    public final int index;

    public WorkingKey(int index) {
        this.index = index;
    }
}
