/*
 * Lets callers block, with a timeout, until the stores registered at the time of waiting have been
 * unregistered. The list's monitor guards the list, latch and pending count. The first await
 * creates a latch sized to the list, each unregister while a latch exists counts it down, and the
 * last waiter to finish clears it so a later await starts over.
 */
package com.prisarel.login;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class WaiterGroup {
    private volatile CountDownLatch latch;
    private int pendingAwaits;
    private final List<CredentialStore> waiters = new ArrayList<CredentialStore>();

    public boolean await(long timeout, TimeUnit unit) throws InterruptedException {
        Object object = this.waiters;
        CountDownLatch current;
        synchronized (object) {
            if (this.latch == null) {
                // With no stores registered the count is zero, so await returns true at once.
                this.latch = new CountDownLatch(this.waiters.size());
            }
            current = this.latch;
            this.pendingAwaits++;
        }
        boolean completed;
        try {
            completed = current.await(timeout, unit);
        } finally {
            synchronized (object) {
                // Only the last waiter to leave clears the latch, and only while it is still the
                // one that waiter used.
                if (--this.pendingAwaits == 0 && this.latch == current) {
                    this.latch = null;
                }
            }
        }
        return completed;
    }

    public void register(CredentialStore waiter) {
        List list = this.waiters;
        synchronized (list) {
            this.waiters.add(waiter);
        }
    }

    public void unregister(CredentialStore waiter) {
        List list = this.waiters;
        synchronized (list) {
            this.waiters.remove(waiter);
            if (this.latch != null) {
                this.latch.countDown();
            }
        }
    }

    public List<CredentialStore> snapshot() {
        List list = this.waiters;
        synchronized (list) {
            // Copied under the lock so the caller can iterate without holding it.
            return WrappedList.copyOf(this.waiters);
        }
    }
}
