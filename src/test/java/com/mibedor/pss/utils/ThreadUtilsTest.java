/*
 * Tests ThreadUtils.execuse with a Task that runs doInBackground off the main thread. The Task
 * hands its outcome to doInUI or onErray. run() records which callback fired, with its what and
 * obj, and the worker thread used. It waits on a latch, then idles the main looper to deliver the
 * posted callback.
 */
package com.mibedor.pss.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ThreadUtilsTest {

    /** Runs a task and returns what reached the UI thread, as "ui:what:obj" or "err:what:obj". */
    private List<String> run(final boolean fail) throws Exception {
        final List<String> got = new ArrayList<>();
        // A one-element array lets the anonymous task store its thread in a final local.
        final Thread[] workers = new Thread[1];
        final CountDownLatch done = new CountDownLatch(1);
        ThreadUtils.getInstance().execuse(new Task(RuntimeEnvironment.getApplication()) {
            @Override
            public void doInBackground() {
                workers[0] = Thread.currentThread();
                try {
                    if (fail) throw new IllegalStateException("boom");
                    transfer("result", 1012);
                } finally {
                    done.countDown();
                }
            }

            @Override
            public void doInUI(Object obj, Integer what) {
                assertSame(Looper.getMainLooper().getThread(), Thread.currentThread());
                got.add("ui:" + what + ":" + obj);
            }

            @Override
            public void onErray(Object obj, Integer what) {
                got.add("err:" + what + ":" + obj);
            }
        });
        // In the failing path, the error is handed on only after the exception leaves
        // doInBackground, which is after countDown. The short sleep gives that hand-off time to be
        // queued before the looper is idled.
        done.await(5, TimeUnit.SECONDS);
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        // A worker equal to the main thread would mean the task ran synchronously.
        assertNotSame(Looper.getMainLooper().getThread(), workers[0]);
        return got;
    }

    @Test
    public void taskRunsInBackgroundAndDeliversOnUiThread() throws Exception {
        assertEquals("[ui:1012:result]", run(false).toString());
    }

    @Test
    public void exceptionInBackgroundReachesOnErray() throws Exception {
        // The thrown exception arrives with what -1 and its message "boom" as obj.
        assertEquals("[err:-1:boom]", run(true).toString());
    }
}
