package com.prisarel.login;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ListenerRegistry {

    private final List<ScheduledTask2> listeners = new ArrayList<>();
    private volatile CountDownLatch pendingLatch;
    private int waiters;

    public void register(ScheduledTask2 listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void unregister(ScheduledTask2 listener) {
        synchronized (listeners) {
            listeners.remove(listener);
            CountDownLatch latch = pendingLatch;
            if (latch != null) {
                latch.countDown();
            }
        }
    }

    public List<ScheduledTask2> snapshot() {
        synchronized (listeners) {
            return ListSnapshot.copyOf(listeners);
        }
    }

    /**
     * Blocks until as many unregister calls have been observed as there were
     * registered listeners when waiting began, or until the timeout elapses.
     */
    public boolean awaitDrain(long timeout, TimeUnit unit) throws InterruptedException {
        CountDownLatch latch;
        synchronized (listeners) {
            if (pendingLatch == null) {
                pendingLatch = new CountDownLatch(listeners.size());
            }
            latch = pendingLatch;
            waiters++;
        }
        try {
            return latch.await(timeout, unit);
        } finally {
            synchronized (listeners) {
                // Cleared once the last waiter leaves, so the next call builds a fresh latch.
                if (--waiters == 0 && pendingLatch == latch) {
                    pendingLatch = null;
                }
            }
        }
    }
}
