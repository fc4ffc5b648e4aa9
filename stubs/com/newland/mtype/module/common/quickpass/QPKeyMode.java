// Stand-in for the card reader SDK (mtype API): the keys of an M1 sector.
package com.newland.mtype.module.common.quickpass;

public enum QPKeyMode {
    KEYA_0X60
}
