// Stand-in for the card reader SDK (mtype API): the reader's PIN pad.
package com.newland.mtype.module.common.pin;

import com.newland.mtype.event.DeviceEventListener;

import java.util.concurrent.TimeUnit;

public interface PinInput {
    void startStandardPinInput(WorkingKey key, PinManageType manageType, AccountInputType accountType, String account,
                               byte[] pinLengths, boolean needEnter, String screenText, long timeout, TimeUnit unit,
                               DeviceEventListener<PinInputFinishedEvent> listener);

    void cancelPinInput();
}
