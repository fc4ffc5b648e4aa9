// Stand-in for the card reader SDK (mtype API): the steps of a firmware update.
package com.newland.mtype.module.common.manage;

public enum UpdateAppState {
    START, UPDATING, END
}
