package com.chinaums.umsicc.api.param.print;

/** One line for the reader's printer: text, alignment and font size. */
public class MPosPrintLine {
    /** Copies printed at most in one call. */
    public static final int MAX_PAGE = 3;
    public static final int ALIGN_LEFT = 0, ALIGN_CENTER = 1, ALIGN_RIGHT = 2;
    private String text;
    private int align = ALIGN_LEFT;
    private int fontSize = 1;

    public MPosPrintLine(String text) {
        this.text = text;
    }

    public String getText() { return text; }

    public int getAlign() { return align; }

    public void setAlign(int align) { this.align = align; }

    public int getFontSize() { return fontSize; }

    public void setFontSize(int fontSize) { this.fontSize = fontSize; }
}
