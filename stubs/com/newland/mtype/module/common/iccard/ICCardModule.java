// Stand-in for the card reader SDK (mtype API): the contact card slot, driven by APDU.
package com.newland.mtype.module.common.iccard;

import java.util.concurrent.TimeUnit;

public interface ICCardModule {
    /** Powers the card up and returns its ATR. */
    byte[] powerOn(ICCardSlot slot, int cardType);

    void powerOff(ICCardSlot slot, ICCardType type);

    byte[] call(ICCardSlot slot, ICCardType type, byte[] apdu, long timeout, TimeUnit unit);
}
