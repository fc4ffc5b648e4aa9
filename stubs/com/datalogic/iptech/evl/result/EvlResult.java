/*
 * Stand-in for the Datalogic EVL decoder SDK (com.datalogic.iptech.evl, native hwtoevl); see EvlManager.
 */
package com.datalogic.iptech.evl.result;

public class EvlResult {
    public byte[] stringValue;
    public int stringLength;
    public int symbology;
}
