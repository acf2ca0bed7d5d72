package com.prisarel.login;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * All access to the listener list, including the latch setup, synchronizes on the list itself.
 */
public class ListenerRegistry {

    private final List<LoginSession> listeners;
    private volatile CountDownLatch pendingLatch;
    private int waiters;

    public ListenerRegistry() {
        listeners = new ArrayList<>();
    }

    public void register(LoginSession listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public List<LoginSession> snapshot() {
        synchronized (listeners) {
            return AccountListConverter.copyOf(listeners);
        }
    }

    /**
     * The latch is sized to the listener count on the first call, and each unregister counts it
     * down once. With no listeners the call returns true at once.
     */
    public boolean awaitAll(long timeout, TimeUnit unit) throws InterruptedException {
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

    public void unregister(LoginSession listener) {
        synchronized (listeners) {
            listeners.remove(listener);
            if (pendingLatch != null) {
                pendingLatch.countDown();
            }
        }
    }

}
