/*
 * Stand-in for the Datalogic EVL decoder SDK (com.datalogic.iptech.evl, native hwtoevl); see EvlManager.
 */
package com.datalogic.iptech.evl.utils;

public class EVLException extends Exception {
    public EVLException(String message) {
        super(message);
    }
}
