/*
 * Keeps a list of ClientSession listeners, guarded by locking on the list itself, and lets threads
 * wait until the listeners present when waiting began are removed. Concurrent awaitIdle calls
 * share one latch, which removeListener counts down.
 */
package com.prisarel.login;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ListenerRegistry {

    private final List<ClientSession> listeners = new ArrayList<>();
    /**
     * Shared by every concurrent waiter until the last one leaves.
     */
    private volatile CountDownLatch pendingLatch = null;
    /**
     * Only read or changed while holding the listeners lock.
     */
    private int waiters;

    public void addListener(ClientSession sensor) {
        synchronized (listeners) {
            listeners.add(sensor);
        }
    }

    public void removeListener(ClientSession sensor) {
        synchronized (listeners) {
            // Counts toward a pending awaitIdle only when the sensor was registered.
            if (listeners.remove(sensor) && pendingLatch != null) {
                pendingLatch.countDown();
            }
        }
    }

    public List<ClientSession> snapshot() {
        synchronized (listeners) {
            return AccountListFactory.copyOf(listeners);
        }
    }

    public boolean awaitIdle(long time, TimeUnit timeUnit) throws InterruptedException {
        CountDownLatch latch;
        synchronized (listeners) {
            if (pendingLatch == null) {
                // Sized to the listeners present now, so later additions are not counted. With
                // three listeners, three removals release waiters; with none, await returns true
                // at once.
                pendingLatch = new CountDownLatch(listeners.size());
            }
            latch = pendingLatch;
            waiters++;
        }
        try {
            // Waits outside the lock so removeListener can count down meanwhile; false means time
            // ran out.
            return latch.await(time, timeUnit);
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
