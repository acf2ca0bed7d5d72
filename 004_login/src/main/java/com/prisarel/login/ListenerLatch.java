package com.prisarel.login;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ListenerLatch {

    private final List<AsyncTaskHandler> listeners = new ArrayList<>();
    private final List<AsyncTaskHandler> awaited = new ArrayList<>();
    private volatile CountDownLatch latch;
    private int waiters;

    public void addListener(AsyncTaskHandler handle) {
        synchronized (listeners) {
            listeners.add(handle);
        }
    }

    public List<AsyncTaskHandler> snapshot() {
        synchronized (listeners) {
            return ReadOnlyList.wrap(new ArrayList<>(listeners));
        }
    }

    public void removeListener(AsyncTaskHandler handle) {
        synchronized (listeners) {
            listeners.remove(handle);
            // Only removals, after a wait has begun, of listeners registered when it began count
            // down the latch.
            if (awaited.remove(handle) && latch != null) {
                latch.countDown();
            }
        }
    }

    /**
     * Waits until every listener registered when the wait began is removed. Returns false if the
     * timeout passes first.
     */
    public boolean awaitListeners(long timeout, TimeUnit unit) throws InterruptedException {
        CountDownLatch current;
        synchronized (listeners) {
            if (latch == null) {
                latch = new CountDownLatch(listeners.size());
                awaited.clear();
                awaited.addAll(listeners);
            }
            current = latch;
            waiters++;
        }
        try {
            return current.await(timeout, unit);
        } finally {
            synchronized (listeners) {
                // Cleared once the last waiter leaves so the next wait builds a fresh latch from the current count.
                if (--waiters == 0 && latch == current) {
                    latch = null;
                }
            }
        }
    }
}
