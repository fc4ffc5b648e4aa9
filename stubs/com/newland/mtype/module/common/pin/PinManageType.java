// Stand-in for the card reader SDK (mtype API): the PIN key management schemes.
package com.newland.mtype.module.common.pin;

public enum PinManageType {
    FIXED
}
