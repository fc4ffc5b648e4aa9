/*
 * Stand-in for the Datalogic EVL decoder SDK (com.datalogic.iptech.evl, native hwtoevl); see EvlManager.
 */
package com.datalogic.iptech.evl.result;

import com.datalogic.iptech.evl.utils.EVLException;

import java.util.concurrent.ConcurrentLinkedQueue;

/** Queue of decode results; GetResult returns null when none is left. */
public class EvlResultManager {
    private final long id;
    private final ConcurrentLinkedQueue<EvlResult> results = new ConcurrentLinkedQueue<>();

    public EvlResultManager(long id) {
        this.id = id;
    }

    public long GetID() {
        return id;
    }

    public void add(EvlResult result) {
        results.add(result);
    }

    public EvlResult GetResult() throws EVLException {
        return results.poll();
    }
}
