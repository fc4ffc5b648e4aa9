// Stand-in for the card reader SDK (mtype API): the kinds of contact card.
package com.newland.mtype.module.common.iccard;

public enum ICCardType {
    CPUCARD, AT24CXX, SLE44X2, SLE44X8, AT88SC102, AT88SC1604, AT88SC1608
}
