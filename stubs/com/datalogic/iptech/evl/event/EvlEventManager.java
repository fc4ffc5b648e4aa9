/*
 * Stand-in for the Datalogic EVL decoder SDK (com.datalogic.iptech.evl, native hwtoevl); see EvlManager.
 */
package com.datalogic.iptech.evl.event;

import com.datalogic.iptech.evl.utils.EVLException;

import java.util.concurrent.ConcurrentLinkedQueue;

/** Queue of engine events; GetEvent returns 0 when none is left. */
public class EvlEventManager {
    private final long id;
    private final ConcurrentLinkedQueue<Integer> events = new ConcurrentLinkedQueue<>();

    public EvlEventManager(long id) {
        this.id = id;
    }

    public long GetID() {
        return id;
    }

    public void add(int event) {
        events.add(event);
    }

    public int GetEvent() throws EVLException {
        Integer e = events.poll();
        return e == null ? 0 : e;
    }
}
