// Stand-in for the card reader SDK (mtype API): contactless card kinds.
package com.newland.mtype.module.common.quickpass;

public enum QPCardType {
    M1CARD
}
