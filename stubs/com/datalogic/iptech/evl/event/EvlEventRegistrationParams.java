/*
 * Stand-in for the Datalogic EVL decoder SDK (com.datalogic.iptech.evl, native hwtoevl); see EvlManager.
 */
package com.datalogic.iptech.evl.event;

/** eventType: the mask of event kinds to be told of. */
public class EvlEventRegistrationParams {
    public int eventType;
}
