/*
 * Lets threads wait until every storage bridge that was registered when waiting began has
 * unregistered. Concurrent waiters share one latch sized to the pending bridges, and unregister
 * counts it down once for each of those bridges; all access goes through the pending list's lock.
 */
package com.prisarel.login;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ReplyWaiter {
    private final List<StorageBridge> pending = new ArrayList<>();

    private volatile CountDownLatch latch;

    /**
     * Bridges the current latch counts, captured when it was made, so bridges registered later
     * never count it down.
     */
    private List<StorageBridge> waitingOn;
    private int waiters;

    /**
     * Returns false on timeout; with nothing pending the latch starts at zero and this returns
     * true at once.
     */
    public boolean await(long timeout, TimeUnit unit) throws InterruptedException {
        CountDownLatch current;
        synchronized (pending) {
            if (latch == null) {
                latch = new CountDownLatch(pending.size());
                waitingOn = new ArrayList<>(pending);
            }
            current = latch;
            waiters++;
        }
        try {
            return current.await(timeout, unit);
        } finally {
            // Cleared once the last waiter leaves, so the next await counts the bridges pending
            // at that time.
            synchronized (pending) {
                if (--waiters == 0 && latch == current) {
                    latch = null;
                    waitingOn = null;
                }
            }
        }
    }

    public List<StorageBridge> snapshot() {
        synchronized (pending) {
            return SnapshotList.copyOf(pending);
        }
    }

    public void register(StorageBridge bridge) {
        synchronized (pending) {
            pending.add(bridge);
        }
    }

    public void unregister(StorageBridge bridge) {
        synchronized (pending) {
            pending.remove(bridge);
            // Removing from waitingOn first keeps a repeated unregister from counting down twice.
            if (latch != null && waitingOn.remove(bridge)) {
                latch.countDown();
            }
        }
    }
}
