/*
 * Keeps a list of client sessions, guarded by locking on the list itself, and lets a caller wait
 * until as many sessions as were present when the wait began have been removed. awaitIdle sizes a
 * latch to the current count, and each removeListener call counts it down.
 */
package com.prisarel.login;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ListenerRegistry {

    private final List<ClientSession> listeners = new ArrayList<>();
    private volatile CountDownLatch pendingLatch = null;

    public void addListener(ClientSession sensor) {
        synchronized (listeners) {
            listeners.add(sensor);
        }
    }

    public void removeListener(ClientSession sensor) {
        synchronized (listeners) {
            listeners.remove(sensor);
            if (pendingLatch != null) {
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
        synchronized (listeners) {
            if (pendingLatch == null) {
                // With three sessions the latch starts at 3, so three removals release the wait;
                // sessions added afterwards do not raise the count.
                pendingLatch = new CountDownLatch(listeners.size());
            }
        }
        boolean completed = pendingLatch.await(time, timeUnit);
        // Cleared after both success and timeout, so the next call builds a fresh latch.
        pendingLatch = null;
        return completed;
    }

}
