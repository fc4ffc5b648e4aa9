/*
 * Stand-in for the Newland/Dawn soft-decoder SDK (com.dawn.decoderapijni, native library); see SoftEngine.
 */
package com.dawn.decoderapijni.bean;

/** One symbology and whether the engine decodes it. */
public class CodeEnableBean {
    public String codeName;
    public boolean enable;

    public CodeEnableBean(String codeName, boolean enable) {
        this.codeName = codeName;
        this.enable = enable;
    }
}
