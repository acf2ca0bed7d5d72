package com.prisarel.login;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class AwaitableList {

    private volatile CountDownLatch latch;
    private int pendingAwaits;
    private final List<AccountHandle> waiters = new ArrayList<>();

    public void add(AccountHandle handle) {
        synchronized (waiters) {
            waiters.add(handle);
        }
    }

    public void remove(AccountHandle handle) {
        synchronized (waiters) {
            waiters.remove(handle);
            if (latch != null) {
                latch.countDown();
            }
        }
    }

    public List<AccountHandle> getSnapshot() {
        synchronized (waiters) {
            return StringJoiner.copyOf(waiters);
        }
    }

    public boolean await(long timeout, TimeUnit unit) throws InterruptedException {
        CountDownLatch current;
        synchronized (waiters) {
            if (latch == null) {
                latch = new CountDownLatch(waiters.size());
            }
            current = latch;
            pendingAwaits++;
        }
        try {
            return current.await(timeout, unit);
        } finally {
            synchronized (waiters) {
                // Cleared once the last waiter leaves, so the next call builds a fresh latch.
                if (--pendingAwaits == 0 && latch == current) {
                    latch = null;
                }
            }
        }
    }
}
