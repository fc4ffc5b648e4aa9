// Stand-in for the card reader SDK (mtype API): the reader's screen and its menus.
package com.newland.mtype.module.common.lcd;

import com.newland.mtype.common.NewlandMe30PosLanguage;
import com.newland.mtype.module.common.lcd.menu.MenuRoot;

import java.util.concurrent.TimeUnit;

public interface LCD {
    void clearScreen();

    void drawWithinTime(String text, int seconds);

    LoadMenuResult loadMenu(MenuRoot menu, int macIndex, byte[] macRandom, byte[] mac, long timeout, TimeUnit unit);

    LoadMenuResult loadMenu(MenuRoot menu, long timeout, TimeUnit unit);

    /** Shows the loaded menu and returns the value of the item picked, or null. */
    String launchMenu(long timeout, TimeUnit unit);

    void setLanguage(NewlandMe30PosLanguage.LanguageType language);
}
