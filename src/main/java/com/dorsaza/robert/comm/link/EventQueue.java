package com.dorsaza.robert.comm.link;

import com.dorsaza.robert.comm.control.CommEvent;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Link events waiting for the sender. */
public class EventQueue {
    private final LinkedBlockingQueue<CommEvent> queue = new LinkedBlockingQueue<CommEvent>();

    public void post(CommEvent event) {
        queue.offer(event);
    }

    /** The next event, or null when none came within timeout ms or the wait was interrupted. */
    public CommEvent poll(long timeout) {
        try {
            return queue.poll(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            return null;
        }
    }

    public void clear() {
        queue.clear();
    }
}
