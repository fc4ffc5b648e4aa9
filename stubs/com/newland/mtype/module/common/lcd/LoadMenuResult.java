// Stand-in for the card reader SDK (mtype API): the outcome of loading a menu.
package com.newland.mtype.module.common.lcd;

public enum LoadMenuResult {
    SUCCESS
}
