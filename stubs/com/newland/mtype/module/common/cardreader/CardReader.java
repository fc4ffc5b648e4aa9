// Stand-in for the card reader SDK (mtype API): the module that waits for a card at the chosen readers.
package com.newland.mtype.module.common.cardreader;

import com.newland.mtype.ModuleType;
import com.newland.mtype.event.DeviceEventListener;

import java.util.concurrent.TimeUnit;

public interface CardReader {
    void openCardReader(ModuleType[] readers, long timeout, TimeUnit unit, String screenText,
                        DeviceEventListener<OpenCardReaderEvent> listener);

    void cancelCardRead();

    void closeCardReader();
}
