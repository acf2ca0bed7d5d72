package com.prisarel.login;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ListenerRegistry {

    private final List<ScheduledTask2> listeners = new ArrayList<>();
    private volatile CountDownLatch pendingLatch;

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
        synchronized (listeners) {
            if (pendingLatch == null) {
                pendingLatch = new CountDownLatch(listeners.size());
            }
        }
        boolean drained = pendingLatch.await(timeout, unit);
        pendingLatch = null;
        return drained;
    }
}
