/*
 * Stand-in for the Datalogic EVL decoder SDK (com.datalogic.iptech.evl, native hwtoevl); see EvlManager.
 */
package com.datalogic.iptech.evl;

public interface IEvlObserver {
    void NotificationCallback(long eventId);
}
