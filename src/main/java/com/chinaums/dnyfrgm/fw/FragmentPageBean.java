/*
 * The four page strings are fixed by the constructor and only read back through getters, so a page
 * entry cannot be changed after it is built.
 */
package com.chinaums.dnyfrgm.fw;

/**
 * A page of the page table: name, title, orientation and fragment class name.
 */
public class FragmentPageBean {
    private final String name;
    private final String title;
    private final String orientation;
    private final String clazz;
    /**
     * Starts true, and no method in this class changes it, so getHasHeader returns true.
     */
    private boolean hasHeader = true;

    public FragmentPageBean(String name, String title, String orientation, String clazz) {
        this.name = name;
        this.title = title;
        this.orientation = orientation;
        this.clazz = clazz;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getOrientation() {
        return orientation;
    }

    public String getClazz() {
        return clazz;
    }

    public boolean getHasHeader() {
        return hasHeader;
    }
}
