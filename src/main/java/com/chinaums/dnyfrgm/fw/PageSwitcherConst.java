/*
 * Names the animation kinds a page switch can use.
 */
package com.chinaums.dnyfrgm.fw;

public class PageSwitcherConst {
    public enum AnimType {
        NONE, LEFT_RIGHT, RIGHT_LEFT, BOTTOM_TOP, TOP_BOTTOM, FADE
    }
}
