// Stand-in for the card reader SDK (mtype API): the reader's keypad.
package com.newland.mtype.module.common.keyboard;

import java.util.Set;
import java.util.concurrent.TimeUnit;

public interface KeyBoard {
    /** Shows text and returns the first accepted key pressed (its code), or 0 when none came in time. */
    byte readWithWords(Set<KeyMode> accepted, String text, long timeout, TimeUnit unit);
}
