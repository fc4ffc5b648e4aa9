package com.chinaums.mposplugin.model;

/** A customer detail the merchant must verify; isVaild "1" when it applies. */
public class VerifyElements {
    public String name;
    public String isVaild;
}
