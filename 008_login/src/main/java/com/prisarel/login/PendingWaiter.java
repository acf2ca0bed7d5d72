/*
 * Lets threads wait, with a timeout, until every login session pending when waiting began
 * completes. The first waiter copies pending into awaited and sizes a shared latch to it; complete
 * counts it down for awaited sessions, all under the pending list's lock.
 */
package com.prisarel.login;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class PendingWaiter {
    private volatile CountDownLatch latch;
    private int waiters;
    private final List<LoginSession4> pending = new ArrayList<>();
    private final List<LoginSession4> awaited = new ArrayList<>();

    public boolean await(long timeout, TimeUnit unit) throws InterruptedException {
        CountDownLatch current;
        synchronized (pending) {
            if (latch == null) {
                // With three pending sessions the count is 3; with none, await returns true at
                // once.
                latch = new CountDownLatch(pending.size());
                awaited.clear();
                awaited.addAll(pending);
            }
            current = latch;
            waiters++;
        }
        try {
            // Waits outside the lock so complete can count down meanwhile.
            return current.await(timeout, unit);
        } finally {
            synchronized (pending) {
                // Cleared once the last waiter leaves, so the next await builds a fresh latch from
                // the current list.
                if (--waiters == 0 && latch == current) {
                    latch = null;
                }
            }
        }
    }

    public void complete(LoginSession4 handler) {
        synchronized (pending) {
            pending.remove(handler);
            // Sessions registered after the latch was built are not in awaited, so they never
            // count it down.
            if (awaited.remove(handler) && latch != null) {
                latch.countDown();
            }
        }
    }

    public void register(LoginSession4 handler) {
        synchronized (pending) {
            pending.add(handler);
        }
    }

    public List<LoginSession4> snapshot() {
        synchronized (pending) {
            return ListSnapshot.copyOf(pending);
        }
    }

}
