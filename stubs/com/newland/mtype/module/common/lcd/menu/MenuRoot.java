// Stand-in for the card reader SDK (mtype API): a menu.
package com.newland.mtype.module.common.lcd.menu;

import java.util.ArrayList;
import java.util.List;

public class MenuRoot {
    public final List<MenuObj> items = new ArrayList<>();

    public static MenuRoot newInstance() {
        return new MenuRoot();
    }

    public void addSubMenu(MenuObj item) {
        items.add(item);
    }
}
