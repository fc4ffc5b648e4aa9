/*
 * Holds one slip row as id, name and value. The constructors set name and value with or without
 * id, leaving the rest null. Being Serializable lets the rows travel inside the serializable
 * UploadEleSignInfo.
 */
package com.chinaums.mposplugin.model;

/** A labelled row printed on the sales slip. */
public class SignRemarkInfo implements java.io.Serializable {
    public String id;
    public String name;
    public String value;

    public SignRemarkInfo() {
    }

    public SignRemarkInfo(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public SignRemarkInfo(String id, String name, String value) {
        this.id = id;
        this.name = name;
        this.value = value;
    }
}
