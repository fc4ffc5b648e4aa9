/*
 * Immutable width and height passed to setPrintFormat. A new instance is needed to change them.
 */
package com.chinaums.umsicc.api.param.print.pix;

/** The printer's base font cell, in dots. */
public class BaseFontPix {
    private final int width;
    private final int height;

    public BaseFontPix(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() { return width; }

    public int getHeight() { return height; }
}
