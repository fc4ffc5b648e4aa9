package com.dorsaza.umsicc.driver;

/** How DOL data is written: a list of tags, or tags each followed by the length wanted. */
public enum DolType {
    TAG_LIST, TAG_LENGTH_LIST
}
