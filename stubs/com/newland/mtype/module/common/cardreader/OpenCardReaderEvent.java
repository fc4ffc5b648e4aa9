// Stand-in for the card reader SDK (mtype API): the reader at which a card was found.
package com.newland.mtype.module.common.cardreader;

import com.newland.mtype.ModuleType;
import com.newland.mtype.event.DeviceEvent;

public class OpenCardReaderEvent extends DeviceEvent {
    private final ModuleType[] opened;

    public OpenCardReaderEvent(int state, Throwable exception, ModuleType... opened) {
        super(state, exception);
        this.opened = opened;
    }

    public ModuleType[] getOpenedCardReaders() {
        return opened;
    }
}
