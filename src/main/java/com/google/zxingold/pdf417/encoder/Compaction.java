package com.google.zxingold.pdf417.encoder;

/**
  * Enumeration for compaction mode.
  *
  */
 public enum Compaction {
    /**
     * Declaration order fixes each constant's ordinal value.
     */
    AUTO, TEXT, BYTE, NUMERIC
}
