/*
 * Lets callers block until as many listeners have been removed as were registered when a wait
 * began. One latch, guarded by the list's lock, is shared by all overlapping waiters and counted
 * down on each removal.
 */
package com.prisarel.login;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class WaitableListenerList {
    private final List<LoaderFuture> listeners = new ArrayList<>();
    private volatile CountDownLatch latch;
    private int waiters;

    public void removeListener(LoaderFuture listener) {
        synchronized (listeners) {
            listeners.remove(listener);
            if (latch != null) {
                // Counts down only while a wait is in progress; removals made with no waiter are
                // not remembered by any later wait.
                latch.countDown();
            }
        }
    }

    public List<LoaderFuture> getListeners() {
        synchronized (listeners) {
            return ReadOnlyList.copyOf(listeners);
        }
    }

    public boolean awaitListeners(long timeout, TimeUnit timeUnit) throws InterruptedException {
        CountDownLatch current;
        synchronized (listeners) {
            if (latch == null) {
                // Sized to the current listener count; for example, three registered listeners
                // need three removals before the wait is released.
                latch = new CountDownLatch(listeners.size());
            }
            current = latch;
            // Tracked under the lock so the finally block can tell when the last overlapping
            // waiter leaves.
            waiters++;
        }
        try {
            // Awaited outside the lock so removeListener can take it and count down.
            return current.await(timeout, timeUnit);
        } finally {
            synchronized (listeners) {
                // Cleared once the last waiter leaves, so a concurrent wait keeps its latch counted.
                if (--waiters == 0 && latch == current) {
                    latch = null;
                }
            }
        }
    }

    public void addListener(LoaderFuture listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }
}
