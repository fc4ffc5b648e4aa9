/*
 * Stand-in for the Newland/Dawn soft-decoder SDK (com.dawn.decoderapijni, native library); see SoftEngine.
 */
package com.dawn.decoderapijni.bean;

/** One setting of a symbology and its value. */
public class AttrHelpBean {
    public String attr;
    public String value;

    public AttrHelpBean(String attr, String value) {
        this.attr = attr;
        this.value = value;
    }
}
