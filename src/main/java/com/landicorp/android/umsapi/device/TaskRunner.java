/*
 * Wraps one Handler, created only when first needed. start builds a HandlerThread with the given
 * priority, and any use before start falls back to the main looper. post obeys pause, while
 * schedule queues regardless of pause until resume. resume posts the scheduled work first, then
 * the held work. postDelayed and removeCallbacksAndMessages go straight to the handler and ignore
 * both lists.
 */
package com.landicorp.android.umsapi.device;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs work in order on one thread: its own once started, the main thread otherwise. Work given to
 * schedule waits, highest priority first, until the next resume; while paused, posted work waits
 * too.
 */
public class TaskRunner {
    /**
     * Used only when start creates the thread.
     */
    private final int threadPriority;
    private HandlerThread thread;
    private Handler handler;
    private boolean paused;
    private final List<Runnable> held = new ArrayList<>();
    private final List<Object[]> waiting = new ArrayList<>();

    public TaskRunner() {
        this(Process.THREAD_PRIORITY_BACKGROUND);
    }

    public TaskRunner(int threadPriority) {
        this.threadPriority = threadPriority;
    }

    public synchronized void start() {
        // Calling start again while a thread exists does nothing.
        if (thread == null) {
            thread = new HandlerThread("TaskRunner", threadPriority);
            thread.start();
            handler = new Handler(thread.getLooper());
        }
    }

    public synchronized void restart() {
        if (thread != null) {
            // Quitting discards the old thread's pending work; start then builds a new thread and
            // handler.
            thread.quit();
            thread = null;
        }
        start();
    }

    private synchronized Handler handler() {
        // A main-looper handler made here is replaced when start later creates the thread.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public synchronized void post(Runnable task) {
        if (paused) {
            held.add(task);
        } else {
            handler().post(task);
        }
    }

    /**
     * Not held while paused, unlike post.
     */
    public void postDelayed(Runnable task, long delayMillis) {
        handler().postDelayed(task, delayMillis);
    }

    public synchronized void schedule(Runnable task, int priority) {
        int i = 0;
        // Skips every entry with a priority at or above the new one, so equal priorities keep
        // arrival order: for [5,3], priority 3 gives [5,3,3] and priority 4 gives [5,4,3].
        while (i < waiting.size() && (Integer) waiting.get(i)[0] >= priority) {
            i++;
        }
        waiting.add(i, new Object[]{priority, task});
    }

    public synchronized void pause() {
        paused = true;
    }

    public synchronized void resume() {
        paused = false;
        // Scheduled work goes in priority order, then held work in posting order.
        for (Object[] w : waiting) {
            handler().post((Runnable) w[1]);
        }
        waiting.clear();
        for (Runnable task : held) {
            handler().post(task);
        }
        held.clear();
    }

    /** Drops all waiting work and, for a null token, all posted work. */
    public synchronized void clear(Object token) {
        waiting.clear();
        held.clear();
        handler().removeCallbacksAndMessages(token);
    }

    public synchronized void removeCallbacks(Runnable task) {
        // List.remove drops only the first match, so the loop removes every copy.
        while (held.remove(task)) {
        }
        handler().removeCallbacks(task);
    }

    public void removeCallbacksAndMessages(Object token) {
        handler().removeCallbacksAndMessages(token);
    }
}
