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
        synchronized (listeners) {
            if (pendingLatch == null) {
                pendingLatch = new CountDownLatch(listeners.size());
            }
        }
        boolean result = pendingLatch.await(timeout, unit);
        pendingLatch = null;
        return result;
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
