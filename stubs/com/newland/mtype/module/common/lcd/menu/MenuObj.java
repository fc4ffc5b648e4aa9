// Stand-in for the card reader SDK (mtype API): one menu item.
package com.newland.mtype.module.common.lcd.menu;

public class MenuObj {
    public final String title;
    public final String value;

    private MenuObj(String title, String value) {
        this.title = title;
        this.value = value;
    }

    public static MenuObj createButtonMenu(String title, String value) {
        return new MenuObj(title, value);
    }
}
