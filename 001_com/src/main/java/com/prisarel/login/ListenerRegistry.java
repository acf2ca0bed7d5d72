package com.prisarel.login;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Shared registry of active sessions. A caller can wait with awaitRemoval()
 * until the sessions registered at that moment have been unregistered.
 */
public class ListenerRegistry {

    private final List<LoginSession> listeners = new ArrayList<LoginSession>();

    private volatile CountDownLatch latch;
    private int waiters;

    public boolean awaitRemoval(long timeout, TimeUnit unit) throws InterruptedException {
        CountDownLatch current;
        // Initialize latch based on current number of listeners
        synchronized (listeners) {
            if (latch == null) {
                latch = new CountDownLatch(listeners.size());
            }
            current = latch;
            waiters++;
        }
        try {
            return current.await(timeout, unit);
        } finally {
            synchronized (listeners) {
                // Cleared once the last waiter leaves, so the next call builds a fresh latch.
                if (--waiters == 0 && latch == current) {
                    latch = null;
                }
            }
        }
    }

    public List<LoginSession> snapshot() {
        synchronized (listeners) {
            return ArrayUtil.copyOf(listeners);
        }
    }

    public void register(LoginSession session) {
        synchronized (listeners) {
            listeners.add(session);
        }
    }

    public void unregister(LoginSession session) {
        synchronized (listeners) {
            listeners.remove(session);
            // Reduce the latch count so awaitRemoval can complete
            if (latch != null) {
                latch.countDown();
            }
        }
    }
}
